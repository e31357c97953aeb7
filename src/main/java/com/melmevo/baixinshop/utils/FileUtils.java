package com.melmevo.baixinshop.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The app's picture folder on external storage and the camera call that fills it.
 */
public class FileUtils {

    private static final String DIR_NAME = "baixinshop";

    /**
     * Creates the picture folder if it is missing.
     */
    public static void init() {
        File dir = new File(getFileDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getFileDir() {
        return new File(Environment.getExternalStorageDirectory(), DIR_NAME).getPath();
    }

    /**
     * Starts the camera, which writes the photo to out; the result comes back under requestCode.
     */
    public static void startActionCapture(Activity activity, File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, requestCode);
    }
}
