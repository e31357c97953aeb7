package com.melmevo.baixinshop.utils;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * JSON POSTs to the shop server through one shared OkHttp client.
 */
public class PostNetUtilOkhttp3 {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // Shared by every request of the app (QiNiuUtils uses it too)
    static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts body as JSON; the callback runs on an OkHttp thread.
     */
    public static void post(String url, String body, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
