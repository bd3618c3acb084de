/*
 * Defines the profile screen's operations and one callback interface per area (profile, menu,
 * logout, cards, push settings) through which results and errors come back. Every operation but
 * fillProfileMenu returns void, so those report only through their callback.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public interface ProfileContract {

    interface ProfileCallback {
        void onSuccess(String success);

        void onError(String error);

        void onProfileLoaded(UserProfile user);
    }

    interface MenuCallback {

        void onMenuLoaded(List<Contact> list);

        /**
         * Receives the action code for the chosen menu item.
         */
        void onItemAction(int action);

        void onTitle(String title);

    }

    interface LogoutCallback {

        void onConfirmed();
    }

    interface CreditCardsCallback {

        void onCardsLoaded(List<PaymentCard> list);

        void onError(String error);
    }

    interface PushSettingsCallback {


        void onSettingsLoaded(List<NotificationItem> notificationItemList);

        void onSuccess(String success);

        void onError(String error);
    }

    void loadUser(ProfileCallback callback);

    void updateProfile(String name, String lastName, ProfileCallback callback);

    void loadCreditCards(CreditCardsCallback callback);

    /**
     * Takes the caller's card list so an implementation can remove the deleted card from it and
     * hand the same list back through onCardsLoaded.
     */
    void deleteCreditCard(List<PaymentCard> list, PaymentCard card, CreditCardsCallback callback);

    void loadPushSettings(PushSettingsCallback callback);

    void savePushSettings(boolean personalEnabled, boolean criticalEnabled, boolean marketingEnabled, PushSettingsCallback callback);

    void loadMenu(MenuCallback callback);

    List<Contact> fillProfileMenu(List<Contact> list);

    void onMenuItemClicked(Contact contact, MenuCallback callback);

    void logout(GoogleApiClient mPlusClient, LogoutCallback callback);

}
