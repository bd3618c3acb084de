/*
 * Shows the user's notification settings as a list and saves them from the options menu. onCreate
 * builds the adapter with an empty list, and onCreateView attaches it, creates a
 * NotificationsPresenter and asks it to load the settings, which come back through
 * showNotifications. The action_listo menu item reads three checked states from the adapter by row
 * and passes them to the presenter. When saving succeeds the presenter calls onActionDone, which
 * hands control to the host activity's OnNotificationActionListener, set in onAttach.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment implements NotificationsView {
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    public OnNotificationActionListener listener;
    private SettingsListener notificationsPresenter;

    public static NotificationsFragment newInstance() { return new NotificationsFragment(); }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnNotificationActionListener; any other host fails here
        // at attach time, so onActionDone can call listener without a check.
        if (!(context instanceof OnNotificationActionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnNotificationActionListener");
        }

        this.listener = (OnNotificationActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStete) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        recyclerView = v.findViewById(R.id.rviNotification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter already exists here because onCreate runs before onCreateView; settings that
        // arrive later only swap its items.
        recyclerView.setAdapter(adapter);
        notificationsPresenter = new NotificationsPresenter(getActivity(), ServiceLocator.provideProfileRepository(getActivity()), this);
        // On this presenter onCancel is the load step: it asks the repository for the push
        // settings, which return through showNotifications.
        notificationsPresenter.onCancel();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNotifications(List<NotificationItem> notificationList) {
        adapter.setItems(notificationList);
    }

    public interface OnNotificationActionListener {
        void onAction();
    }

    @Override
    public void onActionDone() {
        listener.onAction();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_listo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_listo) {
            // Rows are read by position: row 0 goes first, row 2 second and row 1 third to
            // onSettingsChanged, and row 1 alone also goes to analytics. Changing the row order in
            // the adapter changes which setting each value saves.
            boolean chatNotify = adapter.isNotificationChecked(1);
            notificationsPresenter.onSettingsChanged(adapter.isNotificationChecked(0), adapter.isNotificationChecked(2), chatNotify);
            AnalyticsHelper.setNotificationStatus(chatNotify);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Starts empty; showNotifications fills it once the presenter has loaded the settings.
        adapter = new NotificationAdapter(getActivity(), new ArrayList<NotificationItem>(0) {});
    }
}
