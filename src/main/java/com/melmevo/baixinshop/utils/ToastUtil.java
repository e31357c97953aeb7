package com.melmevo.baixinshop.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; one toast object is reused so a new message replaces the one on screen.
 */
public class ToastUtil {

    private static Toast toast;

    /**
     * Must be called on the UI thread.
     */
    public static void showTextToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * For callers on other threads (OkHttp callbacks): shows the toast on the activity's UI thread.
     */
    public static void showToastInThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTextToast(activity, msg);
            }
        });
    }
}
