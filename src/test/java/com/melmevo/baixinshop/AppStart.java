/*
 * Launches the app as the home screen would, then prints what its first screen shows; it asserts
 * nothing. It first makes sure a ShopServer answers on its port. It then resolves the launcher
 * activity through the package manager, builds it through Robolectric's full lifecycle and drains
 * the main looper. Visible text views are printed by a recursive walk of the decor view, and that
 * same view is drawn into a bitmap that is written out as a PNG file.
 */
package com.melmevo.baixinshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import shopserver.ShopServer;

/**
 * Starts the app under Robolectric: the shop server stand-in (unless one already listens on its
 * port), then the launcher activity as the system would start it. Prints the screen's texts and
 * saves a screenshot to target/screen.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try {
            // A successful connect means something already listens on ShopServer.PORT, so no
            // second server is started; any failure to connect, such as a refused connection,
            // falls through to starting one.
            new Socket("127.0.0.1", ShopServer.PORT).close();
        } catch (Exception e) {
            ShopServer.start();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to the app's own package, so only its launcher activity can
        // resolve; the explicit class name set next is what Robolectric.buildActivity needs.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the window is attached
        // and laid out before the views are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs main-thread work posted during startup before the views are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + info.activityInfo.name);
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // makes draw render actual pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory; the target directory must
        // already exist, or the FileOutputStream constructor throws FileNotFoundException.
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk, in child order, that prints every visible TextView, including subclasses
     * such as EditText and Button.
     */
    private static void print(View view) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so text
        // inside a hidden container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty view prints its hint in parentheses; if no hint is set, string
            // concatenation yields "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
