package unnamed;

import android.content.Context;

/**
 * Dialog API used by callers through DialogHelperFactory. Implementations keep the context for
 * building dialogs.
 */
public abstract class BaseDialogHelper {

    protected final Context context;

    public BaseDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows a dialog with two buttons(positive and negative)
     *
     * @param title       title of the dialog
     * @param message     summary of the dialog
     * @param positiveMsg text for positive button
     * @param negativeMsg text for negative button
     * @param callback    delegate to handle user actions
     */
    public abstract void showTwoButtons(String title, String message,
                                        String positiveMsg,
                                        String negativeMsg,
                                        BaseDialogHelper.TwoButtonCallback callback);

    /**
     * Shows a dialog with two buttons(positive and negative)
     *
     * @param title       title of the dialog
     * @param message     summary of the dialog
     * @param positiveMsg text for positive button
     * @param negativeMsg text for negative button
     * @param callback    delegate to handle user actions
     */
    public abstract void showTwoButtonsSimple(String title, String message,
                                              String positiveMsg,
                                              String negativeMsg,
                                              BaseDialogHelper.TwoButtonCallback callback);
    /**
     * Shows a dialog with two buttons, as showTwoButtons does, and also reports when the dialog
     * goes away.
     */
    public abstract void showTwoButtonsWithDismiss(String title, String message,
                                                   String positiveMsg,
                                                   String negativeMsg,
                                                   BaseDialogHelper.TwoButtonCallback callback,
                                                   DismissCallback dismissCallback);

    /**
     * Shows a dialog with one button
     *
     * @param title      title of the dialog
     * @param message    summary of the dialog
     * @param neutralMsg text for neutral button
     * @param callback   delegate to handle user actions
     */
    public abstract void showSingleButton(String title, String message,
                                          String neutralMsg,
                                          BaseDialogHelper.OneButtonCallback callback);

    /**
     * Shows a dialog with three buttons(positive, negative and neutral)
     *
     * @param title       title of the dialog
     * @param message     summary of the dialog
     * @param positiveMsg text for positive button
     * @param negativeMsg text for negative button
     * @param neutralMsg  text for neutral button
     * @param callback    delegate to handle user actions
     */
    public abstract void showThreeButtons(String title, String message,
                                          String positiveMsg,
                                          String negativeMsg,
                                          String neutralMsg,
                                          BaseDialogHelper.ThreeButtonCallback callback);

    /**
     * Closes the dialog most recently shown by this helper.
     */
    public abstract void dismiss();

    /**
     * Receives the press of the only button.
     */
    public interface OneButtonCallback {
        void onNeutral();
    }

    /**
     * Receives presses of the positive and negative buttons.
     */
    public interface TwoButtonCallback {
        void onPositive();

        void onNegative();
    }

    /**
     * Receives presses of any of the three buttons.
     */
    public interface ThreeButtonCallback {
        void onPositive();

        void onNegative();

        void onNeutral();
    }

    /**
     * Invoked once the dialog has been dismissed, whatever the cause.
     */
    public interface DismissCallback {
        void onDismiss();
    }

}
