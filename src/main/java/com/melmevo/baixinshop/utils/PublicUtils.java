package com.melmevo.baixinshop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Network images and SMS verification codes.
 */
public class PublicUtils {

    /**
     * Loads the image at url into iv off the UI thread. Picasso rejects an empty path, so a blank
     * url leaves the view as it is.
     */
    public static void setNetImage(Context context, String url, ImageView iv) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        Picasso.with(context).load(url).into(iv);
    }

    /**
     * Asks the server to send a code of the given type ("register", "findpwd") to mobile, toasts
     * the reply's msg, and turns the button into a 60-second countdown. Call on the UI thread.
     */
    public static void getVerifyCode(final Activity activity, String mobile, final Button button, String type) {
        String json = "{\"mobile\":" + JSONObject.quote(mobile) + ",\"type\":" + JSONObject.quote(type) + "}";
        PostNetUtilOkhttp3.post(BaseUrl.VERIFY_CODE_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String msg = new JSONObject(response.body().string()).getString("msg");
                    ToastUtil.showToastInThread(activity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        final CharSequence text = button.getText();
        button.setEnabled(false);
        button.setText("60秒");
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
