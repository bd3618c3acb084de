/*
 * Connects the notification settings screen to the profile repository: it asks the repository to
 * load or save push settings with itself as callback, and turns the replies into view calls.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class NotificationsPresenter implements SettingsListener, ProfileContract.PushSettingsCallback {
    Context context;
    ProfileContract interactor;
    NotificationsView view;

    public NotificationsPresenter(Context context, ProfileContract interactor, NotificationsView view){
        this.context = context;
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void onSettingsLoaded(List<NotificationItem> notificationList) {
        view.showNotifications(notificationList);
    }

    @Override
    public void onSuccess(String newToken) {
        // The token passed on success is not used; a finished save only tells the view to hand
        // control back.
        view.onActionDone();
    }

    @Override
    public void onCancel() {
        // Despite its name, this is the load step the fragment calls when its view is created.
        interactor.loadPushSettings(this);
    }

    @Override
    public void onSettingsChanged(boolean chatNotification, boolean criticaltNotification, boolean noCriticaltNotification) {
        interactor.savePushSettings(chatNotification, criticaltNotification, noCriticaltNotification, this);
    }

    @Override
    public void onError(String message) {

    }
}
