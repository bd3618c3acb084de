/*
 * Callbacks a notification settings presenter uses to update its screen.
 */
package unnamed;

import java.util.List;

public interface NotificationsView {
    void showMessage(String message);
    void showNotifications(List<NotificationItem> notificationList);
    void onActionDone();
}
