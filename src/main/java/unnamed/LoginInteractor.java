/*
 * Drives sign-in, registration, password recovery and startup checks against ApiService, and
 * stores the resulting session and profile data in AppSettings. Email login, account creation and
 * social login (Facebook through postJson, Google through signInWithGoogle and the TokenFetcher
 * task) each turn a server JSON response into a UserInfo, save a UserProfile through
 * addSubscription and report through ResultCallback2. The social paths share state: socialId,
 * provider and accessToken are written first and then read by loginWithToken, which also needs
 * mCurrentLocation for the country and city. The startup checks decide whether a city must be
 * chosen and whether a forced-update message must be shown, optionally syncing a server clock
 * offset first.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.List;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInteractor implements SignInCallbacks, GPSTracker.LocationCallback {
    private final AppSettings userPreferencesDAO;
    private final ApiService mRestServiceApi;
    private ConfigStore configDao;
    public LoginInteractor(Context c, AppSettings userPreferencesDAO , ConfigStore configDAO , ApiService restService) {
        context = c;
        mRestServiceApi = restService;
        this.userPreferencesDAO = userPreferencesDAO;
        this.configDao = configDAO;
        // mCurrentLocation is seeded from the stored user profile. Later it is refreshed from the
        // same source only when its city or country id is missing, and never from onLocation.
        mCurrentLocation = this.userPreferencesDAO.getUserProfile();
    }

    @Override
    public void setActionCallback(final ActionCallback listener) {
        // A missing city and a city without a name both count as no city chosen, so the listener
        // gets onCancel; any named city gives onConfirm.
        if(userPreferencesDAO.getUserProfile().getCity() == null || userPreferencesDAO.getUserProfile().getCity().getName() == null)
        {
            listener.onCancel();
        }
        else
        {
            listener.onConfirm();
        }

    }

    @Override
    public void postJson(JSONObject profile, final ResultCallback2 listener) {
        try {
            // getString throws JSONException when the profile has no "id", and a missing current
            // Facebook AccessToken makes the token lookup throw. Both cases end in the catch
            // below, which logs and never calls the listener.
            String id = profile.getString("id");
            if (id != null && !id.equals("")) {
                // Only a non-empty id leads to the Graph picture URL being passed to hasKey; the
                // login continues either way.
                userPreferencesDAO.hasKey("https://graph.facebook.com/" + id + "/picture?type=large");
            }

            // Through loginWithFacebook's parameter order, the profile id becomes socialId and the
            // current Facebook token becomes accessToken.
            loginWithFacebook(id, AccessToken.getCurrentAccessToken().getToken() , listener);


        }
        catch (Exception e) {
            Logger2.error(e, e.getMessage());
            return;
        }
    }

    @Override
    public boolean isConnected() {
        // Connected here means only that getFilter returns a stored UserProfile; no network check
        // is made.
        UserProfile user = userPreferencesDAO.getFilter();
        return (user != null);
    }

    @Override
    public void setStringCallback(final StringCallback listener) {
        // The check runs when the config manager invokes the supplied Function0. invoke just
        // delegates to loadConfig, whose Unit result is always null.
        ServiceLocator.provideConfigManager(context).onResult(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
            public kotlin.Unit loadConfig() {
                try {
                    // Se puede caer si el ConfigStore es nulo
                    if(configDao == null || configDao.getConfig() == null || configDao.getConfig().getUpdateData() == null ||
                            configDao.getConfig().getUpdateData().getForcedUpdate() == null) {
                        // Without a forced-update entry there is nothing to enforce, so the
                        // listener is dismissed at once.
                        listener.onDismiss();
                        return null;
                    }
                    AppUpdate appUpdate = configDao.getConfig().getUpdateData().getForcedUpdate();
                    // Sync the clock offset with the server when enabled
                    if(configDao.getConfig().isEvalTime())
                        loadTimeStamp(appUpdate , listener);
                    else
                    {
                        // With sync disabled, the stored offset is reset to TIMESTAMP_DIFF_DEFAULT
                        // (0), so an offset from an earlier sync is not reused.
                        userPreferencesDAO.setUpdatedAt(TIMESTAMP_DIFF_DEFAULT);
                        validateAppVersion(appUpdate , listener);
                    }
                }
                catch (Exception exc) {
                    // Any failure inside the config checks, including a non-numeric version text,
                    // still ends with onDismiss, so the caller is not left waiting.
                    Logger2.error(exc.getMessage());
                    listener.onDismiss();
                }
                return null;
            }

            @Override
            public kotlin.Unit invoke() {
                return loadConfig();
            }
        });
    }

    /**
     * Treats getVersionText as an integer minimum version. For the text "120", onMessage receives
     * getMessageText when AppUtils.isVersionAtLeast(context, 120) is false; otherwise onDismiss is
     * called. Non-numeric text throws NumberFormatException to the caller.
     */
    private void validateAppVersion(AppUpdate appUpdate , StringCallback listener) {
        // Versiones deprecadas
        int adId = Integer.parseInt(appUpdate.getVersionText());
        if (!AppUtils.isVersionAtLeast(context, adId)) {
            listener.onMessage(appUpdate.getMessageText());
        } else
            listener.onDismiss();
    }

    /**
     * The version check runs in all three outcomes (parsed time, unparsable response, request
     * error), so clock sync never blocks the update prompt. Only a successful parse updates the
     * stored offset.
     */
    private void loadTimeStamp(final AppUpdate appUpdate , final StringCallback listener) {
        mRestServiceApi.listAll(new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    long localTimeX = System.currentTimeMillis();
                    // The server "time" is in seconds; multiplying by 1000 makes it comparable
                    // with currentTimeMillis.
                    long deviceTimeX = response.getLong("time") * 1000L;
                    // The stored offset is server time minus device time in milliseconds. A
                    // response time of 1000 with a local clock of 999,500 ms stores 500, meaning
                    // the device runs half a second behind.
                    userPreferencesDAO.setUpdatedAt(deviceTimeX - localTimeX);
                    validateAppVersion(appUpdate,listener);

                } catch (JSONException e) {
                    e.printStackTrace();
                    validateAppVersion(appUpdate,listener);
                }
            }

            @Override
            public void onError(ApiError error) {

                validateAppVersion(appUpdate,listener);
            }
        });
    }

    private UserLocation mCurrentLocation;

    @Override
    public void setFlagCallback(final BooleanCallback listener) {
        // A null AppSettings returns without calling the listener at all.
        if (userPreferencesDAO == null)
            return;
        // The first-run branch is taken when no user is logged in or the stored city is missing or
        // unnamed, which is the same city test as setActionCallback.
        if (!userPreferencesDAO.isLoggedIn() || userPreferencesDAO.getUserProfile().getCity() == null || userPreferencesDAO.getUserProfile().getCity().getName() == null) {
            userPreferencesDAO.refresh();

            // Load favorites
            try {
                // Favorite movies and theaters from MovieFilter and TheaterUtils are copied into
                // AppSettings one entry at a time, with id, name, url and timestamp. A failure
                // stops the copy partway and is only logged, and onToggle(true) is still sent.
                List<FavoriteItem> movies = MovieFilter.loadFavoriteMovies(context);
                for (int  i = 0 ; i < movies.size(); i++) {
                    FavoriteItem movie = movies.get(i);
                    userPreferencesDAO.setQuadValue(movie.getId(), movie.getName(), movie.getUrl(), movie.getTimeStamp());

                }

                List<FavoriteItem> theaters = TheaterUtils.loadFavoriteTheaters(context);
                for (int  i = 0 ; i < theaters.size(); i++) {
                    FavoriteItem theater = theaters.get(i);
                    userPreferencesDAO.setQualifiedEntry(theater.getId(), theater.getName(), theater.getUrl(), theater.getTimeStamp());
                }

            } catch (Exception e) {
                Logger2.error(e, e.getMessage());
            }
            listener.onToggle(true);
        } else {
            // For a logged-in user with a city, the stored profile, if there is one, is identified
            // to analytics before onToggle(false).
            UserProfile user = userPreferencesDAO.getFilter();
            if(user != null)
                AnalyticsHelper.identifyUser(user.getEmail(), user.getId(), user.getFirstName(), user.getLastName());
            listener.onToggle(false);
        }
    }

    @Override
    public void submitRequest(final String email, final String password, final String firstName, final String lastName, final String gender, final boolean hasChildren, final String birthday, final boolean isLogin, final ResultCallback2 callback) {
        // The login request is sent only when a location is known. The success handler reads
        // mCurrentLocation's country when the response arrives, not when the request is made.
        if (mCurrentLocation != null && isLogin) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", email);				//The user email
                data.put("password", password);			//The user password
                data.put("appName", context.getString(R.string.appName));		//The application name

                // On login success, the partial response is mapped into a UserInfo marked
                // "Traditional", and its id, email, names and token are saved as a UserProfile
                // before onSessionLoaded. An unparsable response becomes a generic parse ApiError
                // through onAccountLoaded.
                mRestServiceApi.postDetailBody(data, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            UserInfo user = new UserInfo();
                            user.fillFromJsonPartial(response);
                            user.setSocialProvider("Traditional");
                            user.setCountryId(mCurrentLocation.getCity().getCountryId());

                            UserProfile addUser = new UserProfile();
                            addUser.setId(user.getId());
                            addUser.setEmail(user.getEmail());
                            addUser.setFirstName(user.getFirstName());
                            addUser.setLastName(user.getLastName());
                            addUser.setAccessToken(user.getToken());

                            userPreferencesDAO.addSubscription(addUser);
                            callback.onSessionLoaded(user);

                        } catch (JSONException e) {
                            ApiError  error = new ApiError(context);
                            error.setTitle(context.getString(R.string.error));
                            error.setMessage(context.getString(R.string.error_parse));
                            callback.onAccountLoaded(error);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onAccountLoaded(error);
                    }
                });
            } catch (JSONException e) {
                // A JSONException while building either request body is only logged; in that case
                // the callback is never called.
                Logger2.error(e, e.getMessage());
            }
        }

        // Runs for login and registration alike. A location that lacks a city or country id is
        // replaced by the stored profile before registration needs countryCode.
        if (mCurrentLocation.getCity() == null || mCurrentLocation.getCity().getCountryId() == null) {
            mCurrentLocation = userPreferencesDAO.getUserProfile();
        }

        // Registration is sent only with a known country id; otherwise nothing is sent and the
        // callback is not called.
        if (mCurrentLocation != null && !isLogin && mCurrentLocation.getCity().getCountryId() != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", email);							//The user email
                data.put("password", password);						//The user password
                data.put("firstName", firstName);					//The user first name
                data.put("lastName", lastName);						//The user last name
                data.put("countryCode", mCurrentLocation.getCity().getCountryId());					//The user country identifier
                data.put("appName", context.getString(R.string.appName));			//The application name
                data.put("gender", gender);
                data.put("hasChildren", hasChildren);
                // birthDate is optional and omitted when null, while gender and hasChildren are
                // always sent.
                if (birthday != null) {
                    data.put("birthDate", birthday);
                }

                mRestServiceApi.postAccount(data, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            UserInfo user = new UserInfo();
                            user.fillFromJsonPartial(response);
                            user.setSocialProvider("Traditional");
                            user.setCountryId(mCurrentLocation.getCity().getCountryId());
                            // Unlike login, the registered UserInfo is flagged as newly created.
                            user.setUserWasCreated(true);

                            UserProfile addUser = new UserProfile();
                            addUser.setId(user.getId());
                            addUser.setEmail(user.getEmail());
                            addUser.setFirstName(user.getFirstName());
                            addUser.setLastName(user.getLastName());
                            addUser.setAccessToken(user.getToken());

                            userPreferencesDAO.addSubscription(addUser);
                            callback.onSessionLoaded(user);

                        } catch (JSONException e) {
                            ApiError  error = new ApiError(context);
                            error.setTitle(context.getString(R.string.error));
                            error.setMessage(context.getString(R.string.error_parse));
                            callback.onAccountLoaded(error);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onAccountLoaded(error);
                    }
                });
            } catch (JSONException e) {
                Logger2.error(e, e.getMessage());
            }
        }
    }

    /**
     * Shared by the social login paths. Each entry point sets these fields and then calls
     * loginWithToken, which reads them when building the request and reads socialId and provider
     * again when the response arrives, so a second sign-in started in between changes what the
     * first one stores.
     */
    String socialId;
    String provider;
    String accessToken;

    @Override
    public void signInWithGoogle(GoogleSignInResult result , GoogleApiClient googleApiClient , final ResultCallback2 callback) {
        Logger2.debug("ContentValues handleSignInResult:" + result.isSuccess());
        // A failed Google result returns without any callback.
        if (result.isSuccess()) {
            try {
                GoogleSignInAccount acct = result.getSignInAccount();
                // socialId is set now, but accessToken and provider are set only when TokenFetcher
                // finishes.
                socialId = acct.getId();
                // onClientReady is sent only when the client is not in the middle of connecting.
                if(!googleApiClient.isConnecting())
                    callback.onClientReady(googleApiClient);
                if (googleApiClient.hasConnectedApi(Plus.API)) {
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                    if (currentPerson.getImage() != null && currentPerson.getImage().hasUrl() && currentPerson.getImage().getUrl() != null) {
                        // Replace the size suffix of the image URL with 100
                        String str = currentPerson.getImage().getUrl();
                        // The URL must be at least two characters long. For "photo?sz=50", the
                        // last two characters are dropped and "100" is appended, giving
                        // "photo?sz=100"; a shorter string throws into the catch below.
                        String userProfilePictureUrl = str.substring(0, str.length() - 2) + 100;
                        userPreferencesDAO.hasKey(userProfilePictureUrl);
                    }
                }

                // The OAuth token is fetched with the account email on an AsyncTask off the main
                // thread. Its onPostExecute continues into loginWithToken with the same callback.
                TokenFetcher mTokenFetcher = new TokenFetcher();
                mTokenFetcher.setListener(callback);
                mTokenFetcher.execute(new String[]{acct.getEmail()});

            } catch (Exception e) {
                Logger2.error(e, e.getMessage());
                // error google services
                ApiError error = new ApiError(context);
                error.setTitle(context.getString(R.string.error));
                error.setMessage(context.getString(R.string.msg_update_google_play_services));
                callback.onAccountUpdated(error);
            }
        }
    }

    @Override
    public void requestWithCallback(String email, final MessageCallback callback) {
        // Input is checked in the order empty, malformed, offline. Each failure sends its message
        // through onResult and stops before any request is made.
        if (email.length() <= 0) {
            email = context.getResources().getString(R.string.msg_get_pass_email);
            callback.onResult(email);
            return;
        }
        if (!AppUtils.isValidEmail(email)) {
            email = context.getResources().getString(R.string.error_validate_email_incorrect);
            callback.onResult(email);
            return;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            email = context.getResources().getString(R.string.error_check_connection);
            callback.onResult(email);
            return;
        }
        // onComplete fires once validation passes and before the request is sent.
        callback.onComplete();
        try {
            JSONObject params = new JSONObject();
            params.put("email", email);
            mRestServiceApi.postSummary(params, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {

                    // Either server outcome reports the msg_recovery_password text: success
                    // reaches the callback through onError and failure through onResult.
                    callback.onError(context.getResources().getString(R.string.msg_recovery_password));

                }

                @Override
                public void onError(ApiError error) {
                    callback.onResult(context.getResources().getString(R.string.msg_recovery_password));
                }
            });
        } catch (JSONException e) {
            callback.onResult(context.getResources().getString(R.string.error_unknown));
        }
    }

    @Override
    public void onLocation(Location loc) {
        
    }

    final Context context;
    /**
     * The offset written when clock sync is disabled.
     */
    private long TIMESTAMP_DIFF_DEFAULT = 0L;


    GPSTracker locationTracker;

    /**
     * Runs GoogleAuthUtil.getToken in the background and hands the token back to the outer
     * interactor. setListener must be called before execute, because onTokenReceived passes
     * listener on to loginWithToken.
     */
    class TokenFetcher extends AsyncTask {


        ResultCallback2 listener;

        private TokenFetcher() {}

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchToken((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTokenReceived((String) result);
        }

        /**
         * email[0] is the selected Google account name.
         */
        protected String fetchToken(String... email) {
            // The token stays null when getToken throws, and loginWithToken is still called with
            // that null.
            String token = null;
            String userEmail = email[0];
            try {
                // email[0] must be present; the account is looked up by that name under the Google
                // account type, with the profile and email scopes requested.
                Account account = new Account(userEmail, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                token = GoogleAuthUtil.getToken(context, account, "oauth2:profile email");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }

        void setListener(ResultCallback2 listener) {
            this.listener = listener;
        }

        protected void onTokenReceived(String s) {
            super.onPostExecute(s);

            // Overwrites the shared fields for the Google flow just before the server login
            // starts.
            accessToken = s;
            provider = "Google";
            loginWithToken(listener);
        }

    }

    /**
     * The first argument is stored as socialId and the second as accessToken; postJson passes the
     * profile id and then the Facebook token in that order.
     */
    public void loginWithFacebook(String authorizationCode, String id , final ResultCallback2 callback) {
        socialId = authorizationCode;
        this.accessToken = id;
        provider = "Facebook";
        loginWithToken(callback);
    }

    public void loginWithToken(final ResultCallback2 callback) {
        try {
            // With no known location, the method returns silently and the callback is never
            // called.
            if (mCurrentLocation != null) {
                // A location whose city is still missing after this refresh throws below, and the
                // outer catch reports it as a session error.
                if (mCurrentLocation.getCity() == null || mCurrentLocation.getCity().getCountryId() == null ){
                    mCurrentLocation = userPreferencesDAO.getUserProfile();
                }
                JSONObject data = new JSONObject();
                data.put("provider", provider); // El tipo de proveedor seleccionado (Facebook, Google)
                data.put("identifier", this.socialId);	// El "id" asociado al usuario seleccionado.
                data.put("token", this.accessToken);	// El token o código de autorización.
                data.put("countryCode", mCurrentLocation.getCity().getCountryId());			// El identificador del país.
                data.put("appName", context.getString(R.string.appName));		    // El nombre de la aplicación
                data.put("city", mCurrentLocation.getCity().getName());

                mRestServiceApi.patchBody(data, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {

                            UserInfo user = new UserInfo();
                            // socialId is added to the server response before parsing, so
                            // fillFromJsonWithSocial can read it along with the server fields.
                            // Provider and country are set on the UserInfo first.
                            response.put("socialId", socialId);
                            user.setSocialProvider(provider);
                            user.setCountryId(mCurrentLocation.getCity().getCountryId());
                            user.fillFromJsonWithSocial(response);

                            UserProfile addUser = new UserProfile();
                            addUser.setId(user.getId());
                            addUser.setEmail(user.getEmail());
                            addUser.setFirstName(user.getFirstName());
                            addUser.setLastName(user.getLastName());
                            addUser.setAccessToken(user.getToken());

                            userPreferencesDAO.addSubscription(addUser);

                            callback.onSessionLoaded(user);

                        } catch (Exception e) {
                            // Parse failures become an error_parse ApiError through
                            // onAccountUpdated, which is sent only while a Context is available.
                            Logger2.error(e, e.getMessage());
                            if(context != null) {

                                ApiError error = new ApiError(context);
                                error.setTitle(context.getString(R.string.error));
                                error.setMessage(context.getString(R.string.error_parse));
                                callback.onAccountUpdated(error);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onAccountUpdated(error);
                    }
                });
            }
        } catch (Exception e) {
            // Failures before the request is sent, such as a missing city, are reported with the
            // me_error_session message.
            Logger2.error(e, e.getMessage());
            ApiError error = new ApiError(context);
            error.setTitle(context.getString(R.string.error));
            error.setMessage(context.getString(R.string.me_error_session));
            //Set-up Api error
            callback.onAccountUpdated(error);
        }
    }
}
