/*
 * Builds, shows and keeps a handle on modal alert dialogs that share one dialog theme, sending
 * each button tap to a callback the caller supplies. Every show method replaces mDialog with the
 * dialog it creates, so dismiss always acts on the most recently shown dialog.
 * showTwoButtonsSimple is showTwoButtonsWithDismiss with no dismiss callback. That variant wires
 * its buttons only after the dialog is shown, so its taps do not close the dialog. The other
 * variants use builder listeners, and AlertDialog closes those dialogs after the callback runs.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

public class AlertDialogHelper extends BaseDialogHelper {

    /**
     * Holds the last dialog created by any show method. It stays null until the first show call,
     * and dismiss relies on it being set.
     */
    private AlertDialog mDialog;

    public AlertDialogHelper(Context context) {
        super(context);
    }

    @Override
    public void showTwoButtons(String title, String message, String positiveMsg,
                               String negativeMsg,
                               final TwoButtonCallback callback) {
        // Because setCancelable(false) is set, the back key and taps outside do not close this
        // dialog, so the user must pick one of the two buttons.
        mDialog = new AlertDialog.Builder(context, R.style.FandangoTheme_Dialog)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onNegative();
                    }
                }).show();
    }

    @Override
    public void showTwoButtonsSimple(String title, String message, String positiveMsg,
                                     String negativeMsg, final TwoButtonCallback callback) {
        // Passing null makes the dismiss-listener step below get skipped, so no dismiss callback
        // is registered.
        showTwoButtonsWithDismiss(title, message, positiveMsg, negativeMsg, callback, null);
    }

    @Override
    public void showTwoButtonsWithDismiss(String title, String message, String positiveMsg,
                                      String negativeMsg, final BaseDialogHelper.TwoButtonCallback callback,
                                      final DismissCallback dismissCallback) {
        // The buttons are declared with null listeners only so that they exist. Their real
        // handlers are attached in onShow, because getButton returns them only once the dialog is
        // shown. This dialog stays cancelable, unlike showTwoButtons.
        mDialog = new AlertDialog.Builder(context, R.style.FandangoTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMsg, null)
                .setNegativeButton(negativeMsg, null)
                .create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeBtn = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                // A View.OnClickListener set directly on the button replaces AlertDialog's
                // close-on-click handling. Tapping either button runs the callback and leaves the
                // dialog open until dismiss() is called or the dialog is cancelled.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onPositive();
                    }
                });

                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onNegative();
                    }
                });


            }
        });
        // The dismiss callback fires on every close, whether from dismiss() or from a cancel such
        // as the back key.
        if (dismissCallback != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissCallback.onDismiss();
                }
            });
        }

        mDialog.show();
    }

    @Override
    public void showSingleButton(String title, String message, String neutralMsg,
                                 final OneButtonCallback callback) {
        // This dialog is cancelable by default, so closing it with the back key never calls
        // onNeutral.
        mDialog = new AlertDialog.Builder(this.context, R.style.FandangoTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(neutralMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onNeutral();
                    }
                })
                .show();
    }

    @Override
    public void showThreeButtons(String title, String message, String positiveMsg,
                                 String negativeMsg, String neutralMsg,
                                 final ThreeButtonCallback callback) {
        // The dialog is non-cancelable, so one of the three callbacks runs before the dialog goes
        // away.
        mDialog = new AlertDialog.Builder(context, R.style.FandangoTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(neutralMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onNeutral();
                    }
                })
                .setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onNegative();
                    }
                })
                .show();
    }


    @Override
    public void dismiss() {
        // This throws a NullPointerException if no show method has run yet, because mDialog is
        // still null.
        mDialog.dismiss();
    }
}
