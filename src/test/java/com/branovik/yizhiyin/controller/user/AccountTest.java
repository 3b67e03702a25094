package com.branovik.yizhiyin.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.branovik.yizhiyin.bean.ExtraInfo;
import com.branovik.yizhiyin.bean.ThirdAuthUserInfo;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.data.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.base.callback.RegisterThirdCodeCallback;
import app.database.UserManager;
import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static and shared with UserProfileActivityTest through newNumber(), so no number repeats
     * within one run.
     */
    static int numbers;
    static String base;

    /** The backend's replacement runs before the app starts, whose start then points the app's addresses at it. */
    @BeforeClass
    public static void startBackend() {
        // Kept in base so other tests can build the backend's URLs, such as the avatar address.
        base = BackendServer.start();
    }

    @Before
    public void setUp() {
        signOut();
    }

    /** Each test starts signed out, on its own database. */
    static void signOut() {
        AppUtils.logout(context());
        // Dropping the cached manager makes getInstance open the database of the current test's
        // application.
        UserManager.instance = null; // this test's database
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test used. */
    static String newNumber() {
        // "1390000" plus four digits, e.g. 1 → "13900000001" (11 digits); past 9999 the number
        // grows to 12 digits.
        return "1390000" + String.format("%04d", ++numbers);
    }

    /** Runs the main looper until the condition holds (replies arrive on it). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Checks before the first sleep, so a condition already met returns at once; otherwise up
        // to 1000 × 10 ms ≈ 10 s.
        for (int i = 0; i < 1000 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(what, met);
    }

    /** The next activity the screen starts, once it has started one. */
    static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in next[0]
        // instead of asking again.
        waitFor("an activity started by " + activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean signedIn() {
        // Key and file name must match what sign-in writes, or this reads the default false.
        return (Boolean) SharedPrefsUtils.get(context(), "user_login_status", false, "yzy_cfg");
    }

    static long storedUid() {
        // -1L is read when no uid is stored; the sign-out check compares against it.
        return (Long) SharedPrefsUtils.get(context(), "user_uid", -1L, "yzy_cfg");
    }

    static void assertSignedInAndOpensMain(Activity screen) throws InterruptedException {
        Intent main = started(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.branovik.yizhiyin.LOGIN_STATUS_SWITCH", main.getAction());
        assertTrue(signedIn());
        assertFalse(((String) SharedPrefsUtils.get(context(), "user_token", "", "yzy_cfg")).isEmpty());
    }

    /** Signs in with an SMS code from LoginActivity, typing the code the backend made; returns the stored user. */
    static User signInByCode(String number) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        login.protocolCheckBox.setChecked(true);
        login.phoneEditText.setText(number);
        assertTrue(login.verifyButton.isEnabled());
        login.verifyButton.performClick();
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, started(login));
        // Sign-in by code arrives with intentType 3; password reset uses 4 and third-party binding
        // 5.
        assertEquals(3, verify.intentType);
        verify.codeInputView.setText(BackendServer.lastSmsCode(number));
        assertSignedInAndOpensMain(verify);
        // Read from this test's database, so a null here means sign-in stored no user.
        return UserManager.getInstance(context()).queryByUid(storedUid());
    }

    @Test
    public void signInByCode_storesStatusUidTokenAndTheUser() throws InterruptedException {
        String number = newNumber();
        User user = signInByCode(number);
        assertNotNull(user);
        assertEquals(number, user.getMobile());
        assertEquals(user.getUid(), (Long) storedUid());
        assertEquals(String.valueOf(user.getUid()), ExtraInfo.uid);
    }

    @Test
    public void forgottenPasswordIsResetByCode_thenPasswordSignIn() throws InterruptedException {
        String number = newNumber();
        FindPasswordActivity find = open(FindPasswordActivity.class, null);
        find.phoneEditText.setText(number + "9"); // the field takes 11 digits
        find.verifyButton.performClick();
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, started(find));
        assertEquals(4, verify.intentType);
        // The code is looked up by the 11-digit number, since the field dropped the extra digit.
        String code = BackendServer.lastSmsCode(number);
        // Picks a code sure to differ from the real one, so the wrong-code message must appear.
        verify.codeInputView.setText(code.equals("000000") ? "111111" : "000000");
        waitFor("the wrong code's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a wrong code, so the real code is typed into the same field.
        verify.codeInputView.setText(code);

        SetPasswordActivity set = open(SetPasswordActivity.class, started(verify));
        assertEquals(number, set.phoneNumber);
        set.newPasswordInput.setText("absu2895kfmp9401pzq"); // the field takes 16 characters, as the sign-in does
        assertTrue(set.submitButton.isEnabled());
        set.submitButton.performClick();

        LoginByPasswordActivity byPassword = open(LoginByPasswordActivity.class, started(set));
        // The extra digit is cut again; a wrong password is tried first.
        byPassword.phoneInput.setText(number + "9");
        byPassword.passwordInput.setText("abcd9999");
        byPassword.loginButton.performClick();
        waitFor("the backend's refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signedIn());
        // The first 16 characters of the password set above, the part the field kept.
        byPassword.passwordInput.setText("abcd1234abcd1234");
        assertTrue(byPassword.loginButton.isEnabled());
        byPassword.loginButton.performClick();
        assertSignedInAndOpensMain(byPassword);
        assertEquals(number, UserManager.getInstance(context()).queryByUid(storedUid()).getMobile());
    }

    @Test
    public void thirdPartyUserRegistersWithAPhoneNumber_thenSignsInDirectly() throws InterruptedException {
        String number = newNumber();
        // The identifier is built from the number, so it is new for each run.
        ThirdAuthUserInfo info = new ThirdAuthUserInfo("qq-" + number, 2);
        info.setNickName("QQ昵称");
        LoginActivity login = open(LoginActivity.class, null);
        // Calls the listener directly, standing in for a successful third-party sign-in.
        login.loginListener.onSuccess(info);
        Intent register = started(login);
        assertEquals(RegisterThirdActivity.class.getName(), register.getComponent().getClassName());

        RegisterThirdActivity bind = open(RegisterThirdActivity.class, register);
        // a code request that the backend refuses keeps this screen, with the failure's message
        new RegisterThirdCodeCallback(bind).onSuccess(null, null, "{\"code\":10003,\"msg\":\"number required\"}");
        assertEquals("验证码发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        // The eleventh digit is kept; the appended "0" is cut by the field.
        bind.phoneInput.setText(number + "0");
        bind.verifyButton.performClick();
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, started(bind));
        assertEquals(5, verify.intentType);
        assertEquals(info.getIdentifier(), verify.authUserInfo.getIdentifier());
        verify.codeInputView.setText(BackendServer.lastSmsCode(number));
        assertSignedInAndOpensMain(verify);
        User user = UserManager.getInstance(context()).queryByUid(storedUid());
        assertEquals(number, user.getMobile());
        assertEquals("QQ昵称", user.getNickName());

        // once bound, the same third-party identity signs in without a code
        AppUtils.logout(context());
        // Same identity after sign-out: this time no code screen, and the same uid as before.
        login.loginListener.onSuccess(info);
        assertSignedInAndOpensMain(login);
        assertEquals(user.getUid(), (Long) storedUid());
    }

    @Test
    public void inputChecksAndMissingSignInAppsAreRefusedWithTheirMessages() {
        LoginByPasswordActivity byPassword = open(LoginByPasswordActivity.class, null);
        byPassword.phoneInput.setText("13800000000");
        // A phone number alone does not enable the button; a password must be typed too.
        assertFalse(byPassword.loginButton.isEnabled());
        byPassword.passwordInput.setText("abcd1234");
        assertTrue(byPassword.loginButton.isEnabled());
        byPassword.passwordInput.setText("");
        assertFalse(byPassword.loginButton.isEnabled());
        byPassword.phoneInput.setText("");
        assertFalse(LoginByPasswordActivity.isInputValid(byPassword));
        // An 11-digit number starting with 2 shows the format message as it is typed.
        byPassword.phoneInput.setText("23800000000");
        assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());

        LoginActivity login = open(LoginActivity.class, null);
        // Twelve digits typed; the field keeps the first 11.
        login.phoneEditText.setText("138000000001");
        assertEquals("13800000000", login.phoneEditText.getText().toString());
        login.phoneEditText.setText("");
        assertFalse(login.verifyButton.isEnabled());
        login.wechatButton.performClick();
        // Third-party sign-in is refused until the protocol box is checked.
        assertEquals("请先勾选同意《使用协议》与《隐私协议》", ShadowToast.getTextOfLatestToast());
        login.protocolCheckBox.setChecked(true);
        // the WeChat SDK finds no WeChat on this phone
        login.wechatButton.performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        login.qqButton.performClick();
        assertEquals("请先安装手机QQ应用", ShadowToast.getTextOfLatestToast());
        login.weiboButton.performClick();
        assertEquals("请先安装微博应用", ShadowToast.getTextOfLatestToast());
        // With the app missing, no sign-in is started, so returning to the screen shows no loading
        // dialog.
        assertFalse("no sign-in started: no loading dialog on return", login.waitingForAuth);
        // with QQ present, the QQ SDK's answer reaches the screen through the login listener
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // Installing this package name makes the screen hand sign-in to the SDK, whose answer is
        // shown as the toast.
        shadowOf(context().getPackageManager()).installPackage(qq);
        login.qqButton.performClick();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
    }
}
