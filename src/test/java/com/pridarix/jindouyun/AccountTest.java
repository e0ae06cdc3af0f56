/*
 * Drives the sign-in, registration and forgotten-password screens under Robolectric against the
 * local backend that Backend starts. Each test builds an activity, types into its fields and
 * clicks its buttons. Toasts produced by local field checks are asserted at once. Results that
 * need a server answer are awaited with Backend.waitFor, which idles the main looper until the
 * app's background request has answered. Members and SMS codes come from Backend, so every test
 * uses its own fresh phone number. Stored session data is then read back through AppSettingUtil.
 */
package com.pridarix.jindouyun;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.pridarix.jindouyun.activities.ForgotPasswordActivity;
import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.activities.RegisterActivity;
import com.pridarix.jindouyun.util.AppSettingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own Robolectric application, so settings stored by one test are not seen by
 * the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Starts the backend process only on the first call; later calls just restore direct
     * connections in case a test left requests failing.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Replaces the whole text of the EditText with the given id.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static AppSettingUtil settings(android.app.Activity activity) {
        return AppSettingUtil.getPreferences(activity);
    }

    /**
     * Builds a resumed LoginActivity from the given intent, fills both fields and presses the
     * button. It returns without waiting, so callers wait on the outcome themselves.
     */
    private LoginActivity signIn(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return login;
    }

    @Test
    public void signInStoresTheSessionAndReopensTheMainScreenAfterLogout() throws Exception {
        // Index 0 is the account id, 1 the session id and 2 the phone; the password is the one
        // newMember registers with.
        String[] member = Backend.newMember(3);
        // With the flag extra set, the finishing login is expected to start MainActivity, as
        // checked at the end.
        Intent afterLogout = new Intent().putExtra("flag", true);
        LoginActivity login = signIn(afterLogout, member[2], "secret1");
        // The activity finishes only once the server has accepted the login, so the settings below
        // are read after they were stored.
        Backend.waitFor(login::isFinishing);

        AppSettingUtil settings = settings(login);
        assertEquals(member[0], settings.getAccountId());
        assertTrue(settings.getSessionId().length() > 0);
        assertEquals(3, settings.getMemberType());
        assertEquals(member[2], settings.getPhone());
        // newMember saves no profile, and the stored complete flag is expected to be false.
        assertFalse(settings.getComplete());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusesAWrongPasswordWithTheBackendsMessage() throws Exception {
        String[] member = Backend.newMember(1);
        LoginActivity login = signIn(new Intent(), member[2], "wrong-password");
        // The message shown is the one the backend returns, so the test waits for that text rather
        // than a local check.
        Backend.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must leave no account id stored; an unset id reads as the empty string.
        assertEquals("", settings(login).getAccountId());
    }

    @Test
    public void signInChecksItsFieldsBeforeAsking() {
        LoginActivity login = signIn(new Intent(), "", "x");
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the length rule, which needs exactly 11.
        type(login, R.id.phone, "1380000");
        click(login, R.id.email_sign_in_button);
        assertEquals("手机号码必须11位", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13800000000");
        type(login, R.id.password, "");
        click(login, R.id.email_sign_in_button);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksLeadToForgotPasswordAndToTheMemberTypesWhichOpenRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // Lets the member-type chooser that the register link opens be shown before its grid is
        // looked up.
        shadowOf(getMainLooper()).idle();
        GridView types = (GridView) login.findViewById(R.id.gridView);
        assertEquals(3, types.getAdapter().getCount());
        // Position 1 is expected to open registration with memberType 2, that is, the position
        // plus one.
        types.performItemClick(null, 1, 1);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(2, register.getIntExtra("memberType", 0));
        assertTrue(login.isFinishing());

        // A fresh activity is needed because the first one is already finishing after opening
        // registration.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.tv_forgot);
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccountAndOpensTheProfile() {
        String phone = Backend.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("memberType", 2)).setup().get();
        type(register, R.id.phone, phone);
        Button getCode = (Button) register.findViewById(R.id.verification_code_button);
        getCode.performClick();
        // Waits for the code request to be answered; only then does the countdown on the button
        // start.
        Backend.waitFor(() -> "信息已发送".equals(ShadowToast.getTextOfLatestToast()));
        // One simulated second later the button shows the countdown text and refuses clicks until
        // it ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());

        // The policy link opens a dialog whose WebView loads the bundled privacy page.
        click(register, R.id.reg_textView);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/PrivacyPolicy.html",
                shadowOf((android.webkit.WebView) policy.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        CheckBox agree = (CheckBox) register.findViewById(R.id.reg_check);
        // Unchecked first so that the check below proves the dialog's OK button ticks the
        // agreement box.
        agree.setChecked(false);
        policy.findViewById(R.id.dialog_Text_btn_OK).performClick();
        assertTrue(agree.isChecked());

        // The code is read from what the backend printed for this phone.
        type(register, R.id.verificationCode, Backend.smsCode(phone));
        type(register, R.id.password, "secret1");
        click(register, R.id.email_sign_in_button);
        Backend.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The member type comes from the intent extra the screen was opened with.
        assertEquals(2, settings(register).getMemberType());
        assertTrue(settings(register).getSessionId().length() > 0);
        assertEquals(InfoActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // After 60 more simulated seconds the countdown has ended and the button shows its
        // original label again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.reg_reget_verification_code), getCode.getText().toString());
    }

    @Test
    public void registerRefusesEachBadFieldAndAWrongCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("memberType", 1)).setup().get();
        click(register, R.id.email_sign_in_button);
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, Backend.newPhone());
        ((CheckBox) register.findViewById(R.id.reg_check)).setChecked(false);
        click(register, R.id.email_sign_in_button);
        assertEquals("请同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.reg_check)).setChecked(true);
        click(register, R.id.email_sign_in_button);
        assertEquals("手机验证码不能为空！", ShadowToast.getTextOfLatestToast());
        // No code was requested for this phone, so "000000" can only be refused by the server.
        type(register, R.id.verificationCode, "000000");
        type(register, R.id.password, "123");
        click(register, R.id.email_sign_in_button);
        assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());

        type(register, R.id.password, "secret1");
        click(register, R.id.email_sign_in_button);
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open for another try.
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignInAccepts() throws Exception {
        // A member type 2 account whose password is changed and then used to sign in.
        String[] member = Backend.newMember(2);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.phone, member[2]);
        click(forgot, R.id.verification_code_button);
        // The code must be sent before one can be read, so this wait comes before smsCode.
        Backend.waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.verificationCode, Backend.smsCode(member[2]));
        type(forgot, R.id.password, "newsecret");
        click(forgot, R.id.email_sign_in_button);
        Backend.waitFor(forgot::isFinishing);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());

        // Signing in with the new password reaches the same account id, proving the server stored
        // it.
        LoginActivity login = signIn(new Intent(), member[2], "newsecret");
        Backend.waitFor(login::isFinishing);
        assertEquals(member[0], settings(login).getAccountId());
    }

    @Test
    public void forgotPasswordRefusesAPhoneWithNoAccount() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // A fresh number has no account, so the code request itself fails and no screen is opened.
        type(forgot, R.id.phone, Backend.newPhone());
        click(forgot, R.id.verification_code_button);
        Backend.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
