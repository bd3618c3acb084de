/*
 * Passive contract for the home screen view. It renders the location name and the rate and
 * change-location dialogs, and reports each user choice back through the three listener interfaces
 * the presenter passes with every show call.
 */
package unnamed;

public interface HomeView2 {
    void showRateOptions(RateDialogListener listener);
    void showRatePrompt(RateResultListener listener);
    void showChangeLocationPrompt(City location, LocationChangeListener listener);
    void showLocationName(String name);
    void openStoreRating();
    void showRateFeedback();
    void hideRatePrompt();
    void hideLocationPrompt();

    interface RateResultListener {
        void onRateAnswered(boolean answeredYes);
    }

    interface RateDialogListener {
        void onRateNow();
        void onRateFeedback();
        void onRateDismiss();
    }

    interface LocationChangeListener {
        void onLocationChangeConfirmed(boolean confirm);
    }
}
