package com.melmevo.baixinshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in SharedPreferences. Every value is stored as a String; "" means
 * logged out.
 */
public class SPUtil {

    private static final String FILE_NAME = "baixinshop_user";

    public static final String USER_ID = "user_id";
    public static final String USER_Mobile = "user_mobile";
    public static final String USER_MyImg = "user_my_img";
    public static final String USER_NAME = "user_name";

    // In-memory copy of the user id, set at login
    public static String USER_ID_S;

    /**
     * Returns the stored String, or defaultObject when the key was never stored.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        String value = prefs(context).getString(key, null);
        return value == null ? defaultObject : value;
    }

    public static void setStringParam(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Overwrites the key with the given value (callers pass "").
     */
    public static void clearData(Context context, String key, String value) {
        setStringParam(context, key, value);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
