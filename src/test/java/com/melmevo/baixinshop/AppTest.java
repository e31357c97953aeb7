/*
 * Checks the app's entry path against the local ShopServer: which screen the launcher shows with
 * and without a stored user, the tab bar of MainActivity, and how a guest is treated on tabs that
 * need an account. Each test starts activities through ShopTestCase helpers. It follows navigation
 * by taking the intent a screen asked to start and starting that screen itself.
 */
package com.melmevo.baixinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.fragment.HomeFragment;
import com.melmevo.baixinshop.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** The start: the launcher, skipping the login, the home page and the bottom tabs. */
public class AppTest extends ShopTestCase {

    /**
     * With no stored user, the login screen keeps both form fields shown and starts no other
     * screen.
     */
    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = start(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.et_landing_number).isShown());
        assertTrue(activity.findViewById(R.id.et_landing_password).isShown());
        assertNull(nextStarted(activity));
    }

    @Test
    public void storedUserOpensTheHomeTabWithTheCategoryRows() throws Exception {
        // loginDemo runs before the login screen starts, so the stored user is already present
        // when it decides to forward to MainActivity and finish.
        loginDemo();
        LoginActivity login = start(LoginActivity.class);
        Intent intent = nextStarted(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The forwarded intent is passed on, so MainActivity starts with whatever extras the login
        // screen put into it.
        final MainActivity main = start(MainActivity.class, intent);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof HomeFragment);
        final ListView list = (ListView) main.findViewById(R.id.lv_home);
        // The home list gets its adapter only after its data arrives, so the test polls for it
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The eight categories that seed.json marks as home sections
        assertEquals(8, list.getAdapter().getCount());
    }

    /**
     * No user is logged in here, so the cart and my-center tabs each open a confirm dialog and
     * leave the shop fragment in place.
     */
    @Test
    public void tabsSwitchAndTheCartAndMyCenterAskAGuestToLogIn() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_shop);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof ShopFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_shop)).isChecked());

        // Each tab is tried in turn; the negative button dismisses that dialog without switching,
        // which is why the shop fragment is still shown when the second tab is tapped.
        for (int tab : new int[]{R.id.rb_shop_cart, R.id.rb_my_center}) {
            click(main, tab);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您还没有登录，是否要登录？", shadowOf(dialog).getMessage().toString());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof ShopFragment);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // The latest dialog, from the my-center tab, was dismissed in the loop but still holds its
        // buttons; pressing its positive one and idling leads to LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void tabExtraSwitchesOnlyOnce() throws Exception {
        // The toShop extra with value 1 makes MainActivity open on the shop tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("toShop", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity main = controller.get();
        // The shop menu list receiving an adapter marks that the shop tab has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) main.findViewById(R.id.lv_shop_menu)).getAdapter() != null;
            }
        });
        assertTrue(((RadioButton) main.findViewById(R.id.rb_shop)).isChecked());
        click(main, R.id.rb_home);
        // Pausing and resuming runs the resume path again with the same intent; the home tab must
        // stay checked, so the extra is applied once and not on every resume.
        controller.pause().resume();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }
}
