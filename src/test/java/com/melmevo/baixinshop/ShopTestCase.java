/*
 * Base class of the app's Robolectric tests: before each test it starts the in-process ShopServer
 * and resets it to its seed data, and it gives subclasses helpers that store a logged-in user,
 * start activities, act on views and wait for network replies. waitFor is the core wait: it idles
 * the main looper until a condition holds while the app's OkHttp client has no call running, and
 * waitForToast and waitForText build on it.
 */
package com.melmevo.baixinshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the shop server stand-in runs in-process with its seed state, and
 * screens are driven through their real views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    public static final String DEMO_MOBILE = "13800138000";
    public static final String DEMO_PASSWORD = "123456";

    @Before
    public void startServer() throws Exception {
        // The server is started and then reset, so every test begins from the same seed state
        // whatever an earlier test changed.
        ShopServer.start();
        ShopServer.reset();
        // USER_ID_S is a static field that survives between tests, so a login from an earlier test
        // is cleared here.
        SPUtil.USER_ID_S = null;
    }

    /** Stores the demo user as LoginActivity does after 登录成功. */
    protected String loginDemo() {
        String id = ShopServer.store().byMobile(DEMO_MOBILE).id;
        SPUtil.setStringParam(RuntimeEnvironment.getApplication(), SPUtil.USER_ID, id);
        SPUtil.setStringParam(RuntimeEnvironment.getApplication(), SPUtil.USER_Mobile, DEMO_MOBILE);
        // Both stored preferences and the static USER_ID_S are set, since screens may read either.
        SPUtil.USER_ID_S = id;
        return id;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Idles the main looper until the condition holds and no request of the app is still being
     * answered (screens that load twice must not change the result afterwards).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The app's private static OkHttp client is read by reflection to see whether any of its
        // calls are still running.
        Field field = PostNetUtilOkhttp3.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Quiet is sampled before idling, so replies delivered before the sample are handled
            // by this idle before the condition is checked.
            boolean quiet = dispatcher.runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep lets OkHttp's threads progress between polls, for up to 10 seconds
            // in all.
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted before the test checks the result.
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent, or returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
