/*
 * Implements the profile contract on top of shared session settings and an API service, and
 * reports every outcome through the caller's callback. Menu and push-setting lists are built
 * locally from string resources and kept in reused fields. Profile edits, card loading and
 * deletion, and push-setting changes go through the API using the session's access token. Card
 * deletion and logout first ask for confirmation in a two-button dialog and act only on the
 * positive button. Card deletion and profile updates share one progress dialog field, and each
 * request's handler closes whatever dialog is stored there when it finishes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter2 implements ProfileContract {
    final ApiService api;
    final AppSettings session;
    final Context context;

    /**
     * Reused by every loadMenu call; fillProfileMenu clears and refills it, so the caller gets the
     * same list instance each time.
     */
    List<Contact> menuItems;
    /**
     * Set when deleteCreditCard or updateProfile starts a request, and dismissed from that
     * request's response handler.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the last list parsed by loadCreditCards; deleteCreditCard works on the list the caller
     * passes instead.
     */
    List<PaymentCard> creditCards;
    /**
     * Reused by loadPushSettings, which clears it before refilling, so repeated loads do not
     * duplicate entries.
     */
    List<NotificationItem> pushSettings;
    private GoogleApiClient mPlusClient;

    public ProfilePresenter2(Context context, AppSettings session, ApiService api) {
        this.context = context;
        this.session = session;
        this.api = api;
        menuItems = new ArrayList<>(0);
        pushSettings = new ArrayList<>();
    }

    @Override
    public void loadMenu(final MenuCallback callback) {

        // Any exception while building the menu is reported through onTitle with the generic error
        // text, not through onMenuLoaded.
        try {
            callback.onMenuLoaded(fillProfileMenu(menuItems));

        } catch (Exception e) {
            callback.onTitle(context.getString(R.string.error_unknown));
        }
    }

    @Override
    public void onMenuItemClicked(Contact contact, MenuCallback callback) {
        // The contact id is the action code, so the ids 6 to 9 set in fillProfileMenu are what
        // onItemAction receives.
        callback.onItemAction(contact.getId());
    }

    @Override
    public void logout(final GoogleApiClient mPlusClient, final LogoutCallback callback) {

        // Nothing is signed out until the user confirms; the negative button only closes the
        // dialog.
        final BaseDialogHelper dialog = DialogHelperFactory.createDialogHelper(context);
        dialog.showTwoButtonsSimple(context.getResources().getString(R.string.appName),
                context.getResources().getString(R.string.msg_close_session),
                context.getResources().getString(R.string.txt_yes),
                context.getResources().getString(R.string.txt_no), new BaseDialogHelper.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // Google sign-out is requested only for a connected client, and its result
                        // arrives later through the callback; the steps below do not wait for it.
                        if (mPlusClient.isConnected()) {
                            Auth.GoogleSignInApi.signOut(mPlusClient).setResultCallback(new ResultCallback() {
                                @Override
                                public void onResult(@NonNull Result result) {
                                    Status status = (Status) result;
                                    handleSignOut(status);
                                }

                                public void handleSignOut(@NonNull Status status) {

                                }
                            });
                        }

                        if (isFacebookLoggedIn()) {
                            LoginManager.getInstance().logOut();
                        }

                        // The session and the static login state shared with LoginPresenter are
                        // changed before the caller is told, so onConfirmed already sees the new
                        // values.
                        session.markDirty();
                        LoginPresenter.googleEnabled = false;
                        LoginPresenter.facebookEnabled = false;
                        LoginPresenter.socialId = "U";
                        LoginPresenter.createAccount = false;
                        LoginPresenter.countryId = null;

                        AnalyticsHelper.trackSignInStatus(false);

                        dialog.dismiss();

                        // Runs only on the positive button, after the dialog has been dismissed.
                        callback.onConfirmed();

                    }

                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                });
    }

    public boolean isFacebookLoggedIn() {
        // Any current Facebook access token counts as a signed-in Facebook session.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public List<Contact> fillProfileMenu(List<Contact> list) {
        // Clearing first means a filled list comes back with exactly four entries: 6 edit, 7
        // cards, 8 notifications, 9 close.
        list.clear();
        list.add(new Contact(6, null, context.getString(R.string.txt_profile_edit), ""));
        list.add(new Contact(7, null, context.getString(R.string.txt_profile_credit_card), ""));
        list.add(new Contact(8, null, context.getString(R.string.txt_profile_notification), ""));
        list.add(new Contact(9, null, context.getString(R.string.txt_profile_close), ""));
        return list;
    }

    @Override
    public void savePushSettings(boolean personalEnabled, boolean criticalEnabled, boolean marketingEnabled, PushSettingsCallback callback) {

        // The token goes into each request body and the country comes from the stored profile's
        // city; if the filter, profile or token is missing, nothing is sent and the generic error
        // is reported.
        if (session.getFilter() != null && session.getUserProfile() != null && session.getFilter().getAccessToken() != null) {

            String token = session.getFilter().getAccessToken();
            String country = session.getUserProfile().getCity().getCountryId();

            // Each call stores its flag locally and posts its own request; the three requests are
            // independent of each other.
            updatePushSetting("mobile/app/enable-personal-push", token, "push_personal", country, personalEnabled);
            updatePushSetting("mobile/app/enable-critical-push", token, "push_critico", country, criticalEnabled);
            updatePushSetting("mobile/app/enable-marketing-push", token, "push_marketing", country, marketingEnabled);

            // Success is reported as soon as the three requests are sent, without waiting for
            // their responses.
            callback.onSuccess(context.getResources().getString(R.string.menu_done));

        } else {
            callback.onError(context.getString(R.string.error_unknown));
        }

    }

    /**
     * Stores the flag under key first, so the local setting changes even if the request later
     * fails, then posts the token, push id, country and active flag.
     */
    public void updatePushSetting(String urlPersonal, String token, String key, String country, boolean activate) {

        session.setFlag(key, activate);
        JSONObject jObj = new JSONObject();
        try {

            // The server flag is sent as a string: true becomes "1" and false becomes "0".
            String isActive = "1";
            if (!activate) isActive = "0";

            jObj.put("token", token);
            jObj.put("push_id", key);
            jObj.put("country", country);
            jObj.put("isActive", isActive);

            api.postBodyWithKey(jObj, urlPersonal, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onError(ApiError error) {

                }
            });

        } catch (JSONException e) {
            // A JSON error skips the request, but the local flag set above stays changed.
            e.printStackTrace();
        }

    }

    @Override
    public void loadPushSettings(PushSettingsCallback callback) {
        // Clearing first keeps the shared list from growing on each load.
        pushSettings.clear();
        addPushSettings(pushSettings);
        callback.onSettingsLoaded(pushSettings);
    }

    public void addPushSettings(List<NotificationItem> list) {

        // Only two items are listed: id 0 shows the push_personal flag, and id 1, the informative
        // item, shows the push_marketing flag.
        list.add(new NotificationItem(0, context.getResources().getString(R.string.personal_push), context.getResources().getString(R.string.descr_personal_push), session.hasValue("push_personal")));
        list.add(new NotificationItem(1, context.getResources().getString(R.string.informative_push), context.getResources().getString(R.string.descr_informative_push), session.hasValue("push_marketing")));

    }

    @Override
    public void loadCreditCards(CreditCardsCallback callback) {
        // The access token is the only identifier sent, so a missing filter or token fails at once
        // with the generic error.
        if (session.getFilter() != null && session.getFilter().getAccessToken() != null) {
            String uid = session.getFilter().getAccessToken();
            api.getItem(uid, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A false status is reported as the generic error; otherwise the cc array
                        // is parsed with the saved card, and a null or empty result is reported as
                        // no cards rather than as an empty list.
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("cc");
                            String savedCard = session.getSavedCard();
                            creditCards = AppUtils.parseCardList(jsonArray, savedCard);
                            if (creditCards != null && creditCards.size() > 0) {
                                callback.onCardsLoaded(creditCards);
                            } else {
                                callback.onError(context.getResources().getString(R.string.no_cards));
                            }
                        } else {

                            callback.onError(context.getResources().getString(R.string.error_unknown));
                        }

                    } catch (JSONException e) {

                        // A malformed response is logged and reported as the generic error.
                        Logger2.e(e, e.getMessage());
                        callback.onError(context.getResources().getString(R.string.error_unknown));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(context.getResources().getString(R.string.error_unknown));
                }
            });
        } else {
            callback.onError(context.getResources().getString(R.string.error_unknown));
        }
    }

    @Override
    public void deleteCreditCard(final List<PaymentCard> cards, final PaymentCard card, final CreditCardsCallback callback) {
        final BaseDialogHelper dialog = DialogHelperFactory.createDialogHelper(context);
        // The confirmation text includes the card's last four digits.
        dialog.showTwoButtonsSimple(context.getResources().getString(R.string.appName),
                context.getResources().getString(R.string.delete_creditcard, card.getLast4()),
                context.getResources().getString(R.string.txt_yes),
                context.getResources().getString(R.string.txt_no),
                new BaseDialogHelper.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // Without a filter or token, the dialog just closes and no callback runs.
                        if (session.getFilter() != null) {
                            if (session.getFilter().getAccessToken() != null) {
                                String uid = session.getFilter().getAccessToken();
                                progressDialog = ProgressDialog.show(context, context.getString(R.string.processing),
                                        context.getString(R.string.information_update), true, false);
                                // The delete request carries the token and the card id.
                                api.getImage(uid, card.getId(), new ApiService.ResponseHandler<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // The null and isShowing checks keep dismiss from running
                                        // on a missing or already closed dialog.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }


                                        // Removes the first card with a matching id from the
                                        // caller's list in place, then returns that list. If the
                                        // list is null or empty, no callback runs. On error, the
                                        // progress dialog is closed and the error is reported.
                                        if (cards != null && cards.size() > 0) {
                                            int total = cards.size();
                                            // total is read once, and the break right after
                                            // removal keeps the loop from reading past the
                                            // shortened list.
                                            for (int i = 0; i < total; i++) {
                                                PaymentCard card2 = cards.get(i);
                                                if (card2.getId().equals(card.getId())) {
                                                    cards.remove(i);
                                                    break;
                                                }
                                            }
                                            callback.onCardsLoaded(cards);
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onError(ApiError error) {

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        callback.onError(context.getResources().getString(R.string.error_unknown));
                                    }
                                });
                            }
                        }
                        // Runs whether or not a request was sent, so the confirmation dialog
                        // closes while a delete request may still be pending.
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void loadUser(ProfileCallback callback) {
        // Exceptions are only logged, and in that case the caller gets no callback.
        try {

            if (session.getFilter() != null) {
                // The session filter itself is handed over as the loaded profile.
                callback.onProfileLoaded(session.getFilter());
            } else {
                callback.onError(context.getString(R.string.error_unknown));
            }

        } catch (Exception e) {
            Logger2.e(e.getMessage());

        }
    }


    @Override
    public void updateProfile(final String firstName, final String lastName, final ProfileCallback callback) {


        // Both names must be non-empty; otherwise the incomplete-fields error is reported and no
        // request is made.
        if (!firstName.equals("") && !lastName.equals("")) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("firstName", firstName);
                jObj.put("lastName", lastName);
            } catch (JSONException e) {
                // A JSON error is logged and the request is still sent with whatever fields were
                // added.
                Logger2.e(e, e.getMessage());
            }

            progressDialog = ProgressDialog.show(context, context.getString(R.string.processing),
                    context.getString(R.string.information_update), true, false);
            // The request is addressed by the stored user id and access token.
            api.postByName(session.getFilter().getUserId(), session.getFilter().getAccessToken(), jObj, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {

                    // The names are saved to the session only after the server accepts them.
                    session.setValue(firstName, lastName);
                    progressDialog.dismiss();
                    callback.onSuccess(context.getString(R.string.msg_update));

                }

                @Override
                public void onError(ApiError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The API error's own message is passed on, unlike the other methods here,
                    // which report the generic error text.
                    callback.onError(error.getMessage());
                }
            });

        } else {
            callback.onError(context.getResources().getString(R.string.error_extrafield_incomplete));
        }
    }


}
