package com.melmevo.baixinshop.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads of credit document photos to the shop server.
 */
public class QiNiuUtils {

    /**
     * Posts the file at filePath as a multipart form (user_id, type, file) and toasts the reply's
     * msg. A file that can't be read is not sent.
     */
    public static void upImage(final Activity activity, String filePath, String type) {
        File file = new File(filePath);
        // A cancelled camera leaves no photo; nothing is sent then.
        if (!file.canRead()) {
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", SPUtil.getParam(activity, SPUtil.USER_ID, "").toString())
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(BaseUrl.UP_IMAGE_URL).post(body).build();
        PostNetUtilOkhttp3.CLIENT.newCall(request).enqueue(new Callback() {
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
    }
}
