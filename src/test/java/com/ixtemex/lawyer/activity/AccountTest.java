/*
 * Drives the login, registration and password-reset screens under Robolectric against the StandIn
 * server, and checks both what the screens show and what ends up in shared preferences or in the
 * server's store. Screens are built directly with Robolectric.buildActivity. The helpers type into
 * fields, read a field's error, wait for a toast and pop the next started intent, which is how a
 * test follows one screen into the next. Replies are handled on the main looper, so any check that
 * follows a server call goes through StandIn.waitFor.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (splash and login screen), register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The Robolectric application, used to read what the screens wrote to preferences and to seed
     * saved credentials.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A new server before each test, so codes and users created in one test do not carry over.
        StandIn.start();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts; waitFor keeps running the looper until it matches and
        // fails after its timeout.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent next(Activity screen) {
        // getNextStartedActivity pops the intent, so each call returns the following one and null
        // once none are left.
        return shadowOf(screen).getNextStartedActivity();
    }

    private String smsCode(String phone) {
        // Reads the code the server stored when the screen asked for an SMS, since no phone is
        // there to receive it.
        return StandIn.server.store.find("sms_codes", "phone", phone).getString("code");
    }

    /** Types phone and password on the login screen and waits for it to open the main screen. */
    private void logIn(EntryActivity entry, String phone, String password) throws InterruptedException {
        type(entry, R.id.entry_phone, phone);
        type(entry, R.id.entry_password, password);
        entry.findViewById(R.id.entry_entry).performClick();
        // isFinishing turns true once the screen has handled the reply and closed itself.
        StandIn.waitFor(entry::isFinishing);
        assertEquals(FragmentActivity.class.getName(), next(entry).getComponent().getClassName());
    }

    @Test
    public void splashLogsInAgainAndOpensTheMainScreenOnce() throws Exception {
        // Saved credentials make the splash log in by itself instead of showing the login screen.
        EntryInfoSharedPreferences.saveEntryInfo(app, "13800000001", "123456");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Moves the main looper's clock on two seconds, so delayed posts on the splash run before
        // waiting for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(start::isFinishing);

        assertEquals("张明", UserInfoSharedPreferences.getUserInfoKey(app, "user_name"));
        assertEquals("1", app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertEquals(FragmentActivity.class.getName(), next(start).getComponent().getClassName());
        // A second pop returning null shows that exactly one activity was started.
        assertNull(next(start));
    }

    @Test
    public void loginRefusesAnEmptyOrShortPhoneAndAnEmptyPassword() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.entry_entry).performClick();
        // Each click stops at the first failing check, so the fields are filled one at a time to
        // reach the next message; the ten-digit phone passes the empty check and only fails the
        // format check once a password is present.
        assertEquals("手机号码不能为空", error(entry, R.id.entry_phone));
        type(entry, R.id.entry_phone, "1380000000");
        entry.findViewById(R.id.entry_entry).performClick();
        assertEquals("登录密码不能为空", error(entry, R.id.entry_password));
        type(entry, R.id.entry_password, "123456");
        entry.findViewById(R.id.entry_entry).performClick();
        assertEquals("手机号码格式错误", error(entry, R.id.entry_phone));
        assertFalse(entry.isFinishing());
    }

    @Test
    public void logInRefusesAWrongPasswordThenStoresTheUser() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        type(entry, R.id.entry_phone, "13800000002");
        type(entry, R.id.entry_password, "123456");
        entry.findViewById(R.id.entry_entry).performClick();
        // The first attempt uses a password the server rejects, and the screen stays open for
        // another try.
        waitForToast("登录失败");
        assertFalse(entry.isFinishing());

        logIn(entry, "13800000002", "654321");
        assertEquals("2", UserInfoSharedPreferences.getUserInfoKey(app, "user_id"));
        // The login stores the password it used, which is what lets the splash log in again later.
        assertEquals("654321", EntryInfoSharedPreferences.getEntry(app).get("password"));
    }

    @Test
    public void registerChecksThePhoneCodeAndPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView submit = (TextView) register.findViewById(R.id.register_regist);
        CheckBox agree = (CheckBox) register.findViewById(R.id.register_cb);
        // The submit button follows the agreement box: disabled while unticked, enabled while
        // ticked.
        agree.setChecked(false);
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());

        // The get-code button checks the phone as well, here while the field is still empty.
        register.findViewById(R.id.register_gain).performClick();
        assertEquals("手机号码不能为空", error(register, R.id.register_phone));
        type(register, R.id.register_phone, "139000000");
        submit.performClick();
        assertEquals("手机号码格式有误", error(register, R.id.register_phone));
        type(register, R.id.register_phone, "13900000003");
        submit.performClick();
        assertEquals("验证码不能为空", error(register, R.id.register_input));
        type(register, R.id.register_input, "123456");
        submit.performClick();
        assertEquals("密码不能为空", error(register, R.id.register_password));
        // No code is stored for the valid phone, because only submit was tapped after it was
        // typed.
        assertNull(StandIn.server.store.find("sms_codes", "phone", "13900000003"));
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The protocol link opens the agreement screen; next pops that intent, so later pops see
        // only what follows it.
        register.findViewById(R.id.register_protocol).performClick();
        assertEquals(RegisterProtocolActivity.class.getName(), next(register).getComponent().getClassName());
        type(register, R.id.register_phone, "13900000003");
        register.findViewById(R.id.register_gain).performClick();
        waitForToast("发送成功");

        type(register, R.id.register_input, "wrong");
        type(register, R.id.register_password, "abc123");
        register.findViewById(R.id.register_regist).performClick();
        // A wrong code gets this toast and the screen stays open; the code the server stored is
        // typed next.
        waitForToast("用户名已存在");
        type(register, R.id.register_input, smsCode("13900000003"));
        register.findViewById(R.id.register_regist).performClick();
        waitForToast("注册成功，请登录");
        assertTrue(register.isFinishing());
        // The server is expected to keep the MD5 of the password as the app's MD5 helper computes
        // it.
        assertEquals(new MD5().getMD5ofStr("abc123"),
                StandIn.server.store.find("users", "user_phone", "13900000003").getString("user_password"));
    }

    @Test
    public void forgotPasswordVerifiesTheCodeAndTheNewPasswordLogsIn() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.forgetpassword_phone, "13800000002");
        forget.findViewById(R.id.forgetpassword_button_code).performClick();
        waitForToast("发送成功");
        type(forget, R.id.forgetpassword_code, "wrong");
        // A wrong code keeps the screen open; the code read from the server's store moves it on to
        // the reset screen.
        forget.findViewById(R.id.forgetpassword_button_next).performClick();
        waitForToast("验证码错误");
        type(forget, R.id.forgetpassword_code, smsCode("13800000002"));
        forget.findViewById(R.id.forgetpassword_button_next).performClick();
        StandIn.waitFor(forget::isFinishing);

        // nobody is logged in: the phone comes from the screen before
        ReSetPasswordActivity reset = Robolectric.buildActivity(ReSetPasswordActivity.class, next(forget)).setup().get();
        type(reset, R.id.reset_fresh, "newpass");
        // The confirmation differs by one letter, which triggers the mismatch error on the field.
        type(reset, R.id.reset_ensure, "newpas");
        reset.findViewById(R.id.resetpassword_button_save).performClick();
        assertEquals("两次密码不一致", error(reset, R.id.reset_ensure).toString());
        type(reset, R.id.reset_ensure, "newpass");
        reset.findViewById(R.id.resetpassword_button_save).performClick();
        StandIn.waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The reset screen's next intent opens the login screen, where the new password must now
        // work.
        logIn(Robolectric.buildActivity(EntryActivity.class, next(reset)).setup().get(), "13800000002", "newpass");
        assertEquals("2", UserInfoSharedPreferences.getUserInfoKey(app, "user_id"));
    }
}
