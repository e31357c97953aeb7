package com.melmevo.baixinshop.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialogs.
 */
public class DialogUtils {

    /**
     * Shows a cancelable progress dialog with the message; call on the UI thread.
     */
    public static ProgressDialog showDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if there is one on screen; Dialog.dismiss may be called from any thread.
     */
    public static void closeDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
