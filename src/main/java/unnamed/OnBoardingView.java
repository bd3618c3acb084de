/*
 * Callbacks LoginPresenter2 makes on the onboarding screen: progress, location choice and results,
 * the loaded profile, toasts, login and skip actions, and the return to the first page.
 */
package unnamed;

/**
 * Onboarding screen, driven by LoginPresenter2.
 */
public interface OnBoardingView {

    void showProgress();

    void hideProgress();

    void onLocationSelected(String locationName, int requestResult);

    void onRetry();

    void onLocated(City city, int requestResult);

    void showLocationDialog();

    void onProfileLoaded(UserInfo user);

    void showToast(String msg);

    void onLoginClicked();

    void onSkipClicked();

    void moveToFirstPage();
}
