/*
 * Routes sign-in, ticket-refresh and account callbacks to an OnBoardingView, showing its progress
 * overlay when a request starts and hiding it when a result arrives. A typed failure starts
 * refreshTickets on the TicketDataSource. Its outcome comes back through onLoaded or onError,
 * tagged with the stored TYPE, which is the state shared between those calls. A received JSON
 * profile is posted through the SignInCallbacks object with this presenter as its callback.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public class LoginPresenter2 implements LoginSocialCallback, TicketDataSource.LoadCallback, SignInCallbacks.ResultCallback2 {
    final Context context;
    final TicketDataSource locationManager;
    final OnBoardingView view;
    /**
     * Type from the last onFailure(String, int); onLoaded and onError pass it on. It is 0 until
     * such a failure occurs.
     */
    private int TYPE;

    final SignInCallbacks googleInteractor;

    public LoginPresenter2(Context mContext, TicketDataSource mLocationManager, OnBoardingView view, SignInCallbacks googleInteractor) {
        this.context = mContext;
        this.locationManager = mLocationManager;
        this.view = view;
        this.googleInteractor = googleInteractor;
    }

    @Override
    public void onFailure(String message, int type) {
        // Stored before the refresh starts so its result can carry it; a second failure before the
        // first result replaces it.
        this.TYPE = type;
        view.showProgress();
        locationManager.refreshTickets(true, this);
    }

    @Override
    public void onProfileReceived(JSONObject object) {
        // The profile goes to postJson with this presenter receiving its results.
        view.showProgress();
        googleInteractor.postJson(object, this);
    }

    @Override
    public void onFailure(int code, String message) {

    }

    @Override
    public void onCancel() {
        // Registers a two-way choice: confirming leads to the view's onLoginClicked, cancelling to
        // onSkipClicked.
        googleInteractor.setActionCallback(new SignInCallbacks.ActionCallback() {
            @Override
            public void onConfirm() {
                view.onLoginClicked();
            }

            @Override
            public void onCancel() {
                view.onSkipClicked();
            }
        });
    }

    @Override
    public void onClientReady(GoogleApiClient client) {

    }

    @Override
    public void onLoginStarted() {
        // In OnBoardingFragment this moves the pager to index 1.
        view.moveToFirstPage();
    }

    @Override
    public void onAccountLoaded(ApiError result) {

    }

    @Override
    public void onLoaded(UserLocation userLocation) {
        view.hideProgress();
        // Expects a non-null location; its city goes to the view with the stored TYPE.
        view.onLocated(userLocation.getCity(), this.TYPE);
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        // The error message goes out with the same type.
        view.onLocationSelected(message, this.TYPE);
    }

    @Override
    public void onStarted() {
        view.hideProgress();
        // A start report hides progress and has the view retry.
        view.onRetry();
    }

    @Override
    public void onFinished() {
        view.hideProgress();
        // Finishing here hides progress and asks the view for its location dialog.
        view.showLocationDialog();
    }

    @Override
    public void onSessionLoaded(UserInfo user) {
        view.hideProgress();
        view.onProfileLoaded(user);
    }

    @Override
    public void onAccountUpdated(ApiError result) {
        view.hideProgress();
        // The account result's message is shown as a toast.
        view.showToast(result.getMessage());
    }

    @Override
    public void onProfileLoaded(UserLocation result) {

    }
}
