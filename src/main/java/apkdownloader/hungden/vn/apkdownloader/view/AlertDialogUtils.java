/*
 * Builds a non-cancelable AlertDialog with an OK button and, on request, a Cancel button,
 * forwarding each press to the listener; the two short forms only fix the title, and the plain
 * info form has no Cancel.
 */
package apkdownloader.hungden.vn.apkdownloader.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs that tell the listener whether OK or Cancel was pressed; they close only through those.
 */
public class AlertDialogUtils {

    public interface IOnDialogClickListener {
        void onClickOk();

        void onClickCancel();
    }

    public static void showInfoDialog(Activity activity, String message, IOnDialogClickListener listener) {
        // Without Cancel only onClickOk can be called.
        showInfoDialog(activity, "Information", message, false, listener);
    }

    public static void showInfoDialogUpdate(Activity activity, String message, boolean hasCancel, IOnDialogClickListener listener) {
        showInfoDialog(activity, "Update", message, hasCancel, listener);
    }

    public static void showInfoDialog(Activity activity, String title, String message, boolean hasCancel,
                                      final IOnDialogClickListener listener) {
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // the user can close it only with a button, and each button reports to the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null by the time a button is pressed; the
                        // AlertDialog closes itself after the callback.
                        listener.onClickOk();
                    }
                });
        if (hasCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClickCancel();
                }
            });
        }
        builder.show();
    }
}
