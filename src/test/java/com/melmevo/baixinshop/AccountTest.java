/*
 * Drives the account screens end to end under Robolectric against ShopServer: each test starts
 * real activities, types into their fields, clicks buttons and then checks toasts, started
 * intents, values kept by SPUtil and records in ShopServer.store(). Form checks are read with
 * submit right after a click, because they toast before any request is sent. Server replies arrive
 * on an OkHttp thread, so they are awaited with waitForToast or waitFor. The private helpers at
 * the end log in through the form and chain navigation through MainActivity's 我的 tab and then
 * 修改密码, so tests reach each screen the way a user does.
 */
package com.melmevo.baixinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.melmevo.baixinshop.activity.login.ForgetActivity;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.activity.login.RegisterActivity;
import com.melmevo.baixinshop.activity.myCenter.ChangeLoginPwd;
import com.melmevo.baixinshop.activity.myCenter.ChangePayActivity;
import com.melmevo.baixinshop.activity.myCenter.FindPayPwdActivity;
import com.melmevo.baixinshop.activity.myCenter.MyCenterActivity;
import com.melmevo.baixinshop.activity.myCenter.MyChangePassword;
import com.melmevo.baixinshop.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Account jobs: log in and out, register, SMS codes, passwords, profile. */
public class AccountTest extends ShopTestCase {

    /**
     * The demo account is user "1"; after login its id, mobile and relative avatar path are stored
     * as strings, and the id is also copied into SPUtil.USER_ID_S.
     */
    @Test
    public void loginOpensMainAndStoresUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // A fresh login screen starts with an empty mobile field, unlike the one opened by logout
        // below.
        assertEquals("", text(login, R.id.et_landing_number));
        Intent main = logIn(login, DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1", stored(SPUtil.USER_ID));
        assertEquals(DEMO_MOBILE, stored(SPUtil.USER_Mobile));
        assertEquals("images/avatar.png", stored(SPUtil.USER_MyImg));
        assertEquals("1", SPUtil.USER_ID_S);
    }

    /**
     * Walks the checks in order: empty mobile and then empty password are caught locally, while a
     * wrong password is rejected by the server, which starts no screen and stores no id.
     */
    @Test
    public void loginErrors() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_landing_landing_Button);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_landing_number, DEMO_MOBILE);
        click(login, R.id.activity_landing_landing_Button);
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_landing_password, "000000");
        click(login, R.id.activity_landing_landing_Button);
        waitForToast("密码错误");
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
        assertEquals("", stored(SPUtil.USER_ID));
        // With the server stopped the request fails; the test needs both the network toast and the
        // loading dialog closed, so a failed call may not leave the dialog on screen.
        ShopServer.stop();
        type(login, R.id.et_landing_password, DEMO_PASSWORD);
        click(login, R.id.activity_landing_landing_Button);
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Logging out from 我的 writes "" over the stored id and sets USER_ID_S to null; the
     * LoginActivity opened by that intent starts nothing else and shows the demo mobile already
     * filled in.
     */
    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        loginDemo();
        Intent intent = myCenterRow(R.id.tv_go_back);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", stored(SPUtil.USER_ID));
        assertNull(SPUtil.USER_ID_S);
        LoginActivity login = start(LoginActivity.class, intent);
        assertNull(nextStarted(login));
        assertEquals(DEMO_MOBILE, text(login, R.id.et_landing_number));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_landing_account);
        RegisterActivity reg = start(RegisterActivity.class, nextStarted(login));
        type(reg, R.id.et_user_mobile, "13900139000");
        click(reg, R.id.bt_get_verify_code);
        // getVerifyCode sets "60秒" and disables the button before the request returns, so both
        // hold right after the click without waiting.
        assertEquals("60秒", text(reg, R.id.bt_get_verify_code));
        assertFalse(reg.findViewById(R.id.bt_get_verify_code).isEnabled());
        waitForToast("验证码已发送");
        type(reg, R.id.et_user_name, "周八");
        type(reg, R.id.et_login_pwd, "abcdef");
        type(reg, R.id.et_login_pwd2, "abcdef");
        // Only the code the server issued for this mobile and type "register" passes;
        // registerErrors shows "000000" being refused.
        type(reg, R.id.et_verify_code, ShopServer.lastCode("13900139000", "register"));
        type(reg, R.id.et_tui_jian, "13800138001");
        click(reg, R.id.cb_is_agree_me);
        click(reg, R.id.bt_register_ok);
        waitForToast("注册成功");
        assertEquals("周八", ShopServer.store().byMobile("13900139000").user_name);
        // "13800138001" was typed as recommender, and the new account records recommend_id "2",
        // the user whose profile the last test shows.
        assertEquals("2", ShopServer.store().byMobile("13900139000").recommend_id);
        logIn(start(LoginActivity.class), "13900139000", "abcdef");
    }

    /**
     * Every empty-field check runs before the length and match checks: "abcde" is typed early, but
     * its too-short message appears only once every field is filled, then comes the mismatch, then
     * the agreement box, and only then does the server see the wrong code.
     */
    @Test
    public void registerErrors() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.bt_get_verify_code);
        waitForToast("请输入正确的手机号");
        submit(reg, R.id.bt_register_ok, "用户名不能为空");
        type(reg, R.id.et_user_name, "周八");
        submit(reg, R.id.bt_register_ok, "密码不能为空");
        type(reg, R.id.et_login_pwd, "abcde");
        submit(reg, R.id.bt_register_ok, "确认密码不能为空");
        type(reg, R.id.et_login_pwd2, "abcdef");
        submit(reg, R.id.bt_register_ok, "手机号不能为空");
        type(reg, R.id.et_user_mobile, "13900139000");
        submit(reg, R.id.bt_register_ok, "验证码不能为空");
        type(reg, R.id.et_verify_code, "000000");
        submit(reg, R.id.bt_register_ok, "密码不能少于6位");
        type(reg, R.id.et_login_pwd, "abcdeg");
        submit(reg, R.id.bt_register_ok, "两次密码不一样");
        type(reg, R.id.et_login_pwd, "abcdef");
        submit(reg, R.id.bt_register_ok, "请阅读并同意相关协议");
        click(reg, R.id.cb_is_agree_me);
        click(reg, R.id.bt_register_ok);
        waitForToast("验证码错误");
        // A refused code must create no account for the mobile.
        assertNull(ShopServer.store().byMobile("13900139000"));
    }

    /**
     * Same field-order checks as registration, here with type "findpwd"; "000000" stays in the
     * code field while a real code is requested, so the server's rejection is seen before the
     * issued code is typed.
     */
    @Test
    public void forgetResetsLoginPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_landing_forget_password);
        ForgetActivity forget = start(ForgetActivity.class, nextStarted(login));
        submit(forget, R.id.bt_forget_next, "请输入手机号码");
        type(forget, R.id.et_user_mobile, DEMO_MOBILE);
        submit(forget, R.id.bt_forget_next, "请输入验证码");
        type(forget, R.id.et_verify_code, "000000");
        submit(forget, R.id.bt_forget_next, "请输入新的密码");
        type(forget, R.id.et_login_pwd, "65432");
        submit(forget, R.id.bt_forget_next, "新的密码不能少于6位");
        type(forget, R.id.et_login_pwd, "654321");
        submit(forget, R.id.bt_forget_next, "请再次输入新的密码");
        type(forget, R.id.et_login_pwd2, "654320");
        submit(forget, R.id.bt_forget_next, "两次密码不一致");
        type(forget, R.id.et_login_pwd2, "654321");
        click(forget, R.id.bt_get_verify_code);
        waitForToast("验证码已发送");
        click(forget, R.id.bt_forget_next);
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_verify_code, ShopServer.lastCode(DEMO_MOBILE, "findpwd"));
        click(forget, R.id.bt_forget_next);
        waitForToast("登录密码修改成功，请重新登录");
        // The screen finishes only after the server's success reply, so finishing is polled rather
        // than asserted; the new password "654321" then logs in.
        waitFor(finishing(forget));
        logIn(start(LoginActivity.class), DEMO_MOBILE, "654321");
    }

    /**
     * "65432" in both new fields trips the six-character rule before the match rule; the old
     * password is judged by the server, so "000000" fails there and the screen stays open.
     */
    @Test
    public void changeLoginPassword() throws Exception {
        loginDemo();
        ChangeLoginPwd change = start(ChangeLoginPwd.class, changePasswordRow(R.id.ll_change_login_pwd));
        submit(change, R.id.bt_amend_login_pwd, "原密码不能为空");
        type(change, R.id.et_login_pwd, "000000");
        submit(change, R.id.bt_amend_login_pwd, "新密码不能为空");
        type(change, R.id.et_login_new_pwd, "65432");
        type(change, R.id.et_login_new_pwd2, "65432");
        submit(change, R.id.bt_amend_login_pwd, "密码长度不能少于六位");
        type(change, R.id.et_login_new_pwd, "654321");
        submit(change, R.id.bt_amend_login_pwd, "两次新密码不一样");
        type(change, R.id.et_login_new_pwd2, "654321");
        click(change, R.id.bt_amend_login_pwd);
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
        type(change, R.id.et_login_pwd, DEMO_PASSWORD);
        click(change, R.id.bt_amend_login_pwd);
        waitForToast("修改成功");
        waitFor(finishing(change));
        assertEquals("654321", ShopServer.store().user("1").password);
    }

    /**
     * Opened directly rather than through the menu; the server is stopped only after valid input,
     * so every local check passes and the request itself fails.
     */
    @Test
    public void changeLoginPasswordToastsAFailedRequest() throws Exception {
        loginDemo();
        ChangeLoginPwd change = start(ChangeLoginPwd.class);
        type(change, R.id.et_login_pwd, DEMO_PASSWORD);
        type(change, R.id.et_login_new_pwd, "654321");
        type(change, R.id.et_login_new_pwd2, "654321");
        ShopServer.stop();
        click(change, R.id.bt_amend_login_pwd);
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The trade password reset by SMS is the old one that 修改交易密码 then asks for. */
    @Test
    public void resetThenChangeTradePassword() throws Exception {
        loginDemo();
        FindPayPwdActivity find = start(FindPayPwdActivity.class, changePasswordRow(R.id.ll_fand_pay_pwd));
        // The mobile is shown masked, keeping its first three and last four digits.
        assertEquals("138*****8000", text(find, R.id.tv_user_mobile));
        submit(find, R.id.bt_ok, "输入验证码");
        type(find, R.id.et_verify_code, "000000");
        submit(find, R.id.bt_ok, "请输入新的交易密码");
        type(find, R.id.et_new_pay_pwd, "11111");
        submit(find, R.id.bt_ok, "新的交易密码不能少于6位");
        type(find, R.id.et_new_pay_pwd, "111111");
        submit(find, R.id.bt_ok, "请输入再次新的交易密码");
        type(find, R.id.et_new_pay_pwd2, "111112");
        submit(find, R.id.bt_ok, "两次密码不一致");
        type(find, R.id.et_new_pay_pwd2, "111111");
        click(find, R.id.bt_get_verify_code);
        waitForToast("验证码已发送");
        type(find, R.id.et_verify_code, ShopServer.lastCode(DEMO_MOBILE, "findpwd"));
        click(find, R.id.bt_ok);
        waitForToast("交易密码修改成功");
        waitFor(finishing(find));
        assertEquals("111111", ShopServer.store().user("1").cash_pwd);

        // With cash_pwd now "111111", "123456" is the wrong old trade password; the login password
        // is checked on its own, so correcting one while breaking the other gives the other error.
        ChangePayActivity pay = start(ChangePayActivity.class, changePasswordRow(R.id.ll_change_pay_pwd));
        submit(pay, R.id.bt_amend_pay_pwd, "登陆密码不能为空");
        type(pay, R.id.et_login_pwd, DEMO_PASSWORD);
        submit(pay, R.id.bt_amend_pay_pwd, "原交易不能为空");
        type(pay, R.id.et_pay_pwd, "123456");
        submit(pay, R.id.bt_amend_pay_pwd, "新交易密码不能为空");
        type(pay, R.id.et_pay_new_pwd, "22222");
        type(pay, R.id.et_pay_new_pwd2, "222222");
        // "22222" against "222222" shows length is checked before matching; "222223" then differs
        // only in its last digit.
        submit(pay, R.id.bt_amend_pay_pwd, "密码长度不能少于六位");
        type(pay, R.id.et_pay_new_pwd, "222223");
        submit(pay, R.id.bt_amend_pay_pwd, "两次新密码不一样");
        type(pay, R.id.et_pay_new_pwd, "222222");
        click(pay, R.id.bt_amend_pay_pwd);
        waitForToast("原交易密码错误");
        type(pay, R.id.et_pay_pwd, "111111");
        type(pay, R.id.et_login_pwd, "000000");
        click(pay, R.id.bt_amend_pay_pwd);
        waitForToast("登录密码错误");
        type(pay, R.id.et_login_pwd, DEMO_PASSWORD);
        click(pay, R.id.bt_amend_pay_pwd);
        waitForToast("交易密码修改成功");
        assertEquals("222222", ShopServer.store().user("1").cash_pwd);
    }

    /**
     * Sets the user id both in SharedPreferences and in USER_ID_S, so the profile shown is user
     * "2", whose recommender is the demo user, shown as 张三 with DEMO_MOBILE.
     */
    @Test
    public void profileShowsServerData() throws Exception {
        SPUtil.setStringParam(RuntimeEnvironment.getApplication(), SPUtil.USER_ID, "2");
        SPUtil.USER_ID_S = "2";
        final MyCenterActivity center = start(MyCenterActivity.class, myCenterRow(R.id.ll_my_center_f4));
        // Waiting on this field waits for the server reply; the other fields are read once it has
        // arrived.
        waitForText(center, R.id.tv_user_mobile, "138*****8001");
        assertEquals("李四", text(center, R.id.tv_user_name));
        assertEquals("张三", text(center, R.id.tv_tui_jian_name));
        assertEquals(DEMO_MOBILE, text(center, R.id.tv_tui_jian_mobile));
        assertEquals("李四", text(center, R.id.tv_bai_xin_num));
        // Each poll moves the paused main clock 200 ms and then checks whether the avatar has been
        // set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso batches its results for 200 ms of the (paused) clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return ((ImageView) center.findViewById(R.id.iv_user_icon)).getDrawable() != null;
            }
        });
    }

    /** Logs in through the form; returns the started MainActivity intent. */
    private static Intent logIn(LoginActivity login, String mobile, String password) throws Exception {
        // Finishing is awaited before the started intent is read, since both follow the server's
        // reply.
        type(login, R.id.et_landing_number, mobile);
        type(login, R.id.et_landing_password, password);
        click(login, R.id.activity_landing_landing_Button);
        waitForToast("登录成功");
        waitFor(finishing(login));
        Intent main = nextStarted(login);
        assertNotNull(main);
        return main;
    }

    /** 我的 tab of MainActivity → the given row; returns the intent it starts. */
    private static Intent myCenterRow(int id) {
        // Starts a fresh MainActivity on each call, so every path begins at the tab bar.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_my_center);
        click(main, id);
        return nextStarted(main);
    }

    /** 我的 > 修改密码 → the given row; returns the intent it starts. */
    private static Intent changePasswordRow(int id) {
        MyChangePassword change = start(MyChangePassword.class, myCenterRow(R.id.ll_change_pwd));
        click(change, id);
        return nextStarted(change);
    }

    /** Clicks and expects the form's own toast. */
    private static void submit(Activity activity, int button, String toast) {
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        // Wrapped as a Callable so that waitFor can poll it while the server reply is still
        // pending.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static String stored(String key) {
        // A key never written also reads as "", the same value a logout writes, so an empty result
        // does not tell the two apart.
        return (String) SPUtil.getParam(RuntimeEnvironment.getApplication(), key, "");
    }
}
