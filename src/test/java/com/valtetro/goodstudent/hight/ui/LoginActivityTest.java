/*
 * Drives LoginActivity through its fields and buttons against a fresh AppServer per test, then
 * checks toasts, stored preferences, the server's data and the screens opened next. Each test
 * points Constant.POST_IP at a new server on a free port and clears the static login fields,
 * because Constant outlives a single test. The sign-in result arrives later, so tests poll with
 * waitFor, which idles the main looper so that posted work runs.
 */
package com.valtetro.goodstudent.hight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;
import com.valtetro.goodstudent.hight.bean.ConfigBean;
import com.valtetro.goodstudent.hight.db.Stage_Grade_Service;
import com.valtetro.goodstudent.hight.util.Constant;
import com.valtetro.goodstudent.hight.util.HttpUtils;
import com.valtetro.goodstudent.hight.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServer server;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        server = new AppServer(0);
        Constant.POST_IP = server.url();
        Constant.userLogin = null;
        Constant.userInfo = null;
        // setup() creates, starts and resumes the screen, so its views exist for findViewById.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Frees the port. The next test's server rereads the seed data, so uploads made in one
        // test do not carry over.
        server.stop();
    }

    /**
     * Fills both fields and taps the login image, as a user would; any network result comes later.
     */
    private void signIn(String number, String password) {
        ((EditText) login.findViewById(R.id.editText_login_user)).setText(number);
        ((EditText) login.findViewById(R.id.editText_login_pro)).setText(password);
        login.findViewById(R.id.imageView_login).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // round so callbacks posted there run. The final assert makes a timeout fail the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inputMistakesToastAndSendNothing() throws Exception {
        // Each bad input must be rejected with its own toast: an empty number, then an empty
        // password, then a ten-digit number that fails the mobile pattern.
        signIn("", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        signIn("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        signIn("1380000000", "123456");
        assertEquals("您输入的手机号码格式不正确...", ShadowToast.getTextOfLatestToast());
        // Waits and drains the looper so that any late result would add a fourth toast; a count of
        // three shows that no request produced one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        // AppServer answers a password mismatch with 404. The screen must show exactly one failure
        // toast and save no account.
        signIn("13800000001", "654321");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, PreferenceUtils.getPrefString(login, "user_account", null));
    }

    @Test
    public void signInSyncsConfigsAndGradeThenCloses() throws Exception {
        // Seeds a local-only config for grade 22 that the server lacks, so the test can later find
        // it uploaded.
        Stage_Grade_Service.getInstance().mergeConfig(Collections.singletonList(new ConfigBean("13800000001", "22", "english")));
        signIn("13800000001", "123456");
        // Polls until the login screen finishes, which the checks below treat as the end of
        // sign-in.
        waitFor(login::isFinishing);

        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("13800000001", PreferenceUtils.getPrefString(login, "user_account", null));
        // The account is remembered, but no password is stored on this path.
        assertEquals(null, PreferenceUtils.getPrefString(login, "user_psd", null));
        // the first high-school config, past the junior-school ones
        assertEquals("32", PreferenceUtils.getPrefString(login, "default_grade_code", ""));
        assertEquals("math", PreferenceUtils.getPrefString(login, "default_subject_code", ""));
        assertEquals("u1", Constant.userInfo.getCode());
        // The chosen grade must also reach the user record on the server.
        assertTrue(HttpUtils.get(server.url() + "userinfo/get/u1").contains("\"gradeCode\":\"32\""));
        String serverConfigs = HttpUtils.get(server.url() + "my/initinfo/13800000001/all/find.json");
        // Confirms the local-only config reached the server. It is matched as raw JSON text, so
        // field order matters.
        assertTrue(serverConfigs.contains("\"grade\":\"22\",\"subject\":\"english\""));
        // mergeConfig with an empty list inserts nothing and returns every local row, expected
        // here to be four after the sync.
        assertEquals(4, Stage_Grade_Service.getInstance().mergeConfig(Collections.<ConfigBean>emptyList()).size());

        // A fresh main screen must show saved grade 32 by name, enable start, and hide the account
        // link once a user is set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("高二", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        assertTrue(main.findViewById(R.id.btn_start).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.hasAccount).getVisibility());
    }

    @Test
    public void reopeningFillsSavedAccountAndIconsFollowTheFields() {
        // Pre-stored credentials must fill the number field on a new screen. Each icon switches to
        // its filled drawable when its field has text and back when the field is emptied.
        PreferenceUtils.setPrefString(login, "user_account", "13800000001");
        PreferenceUtils.setPrefString(login, "user_psd", "123456");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.editText_login_user)).getText().toString());
        assertEquals(R.drawable.login_tianxie, iconOf(R.id.imageView_login_user));
        assertEquals(R.drawable.login_pro_tianxie, iconOf(R.id.imageView_login_pro));

        ((EditText) login.findViewById(R.id.editText_login_pro)).setText("");
        assertEquals(R.drawable.login_tianxie, iconOf(R.id.imageView_login_user));
        assertEquals(R.drawable.login_pro_moren, iconOf(R.id.imageView_login_pro));
    }

    private int iconOf(int id) {
        // Robolectric records which resource created a drawable, so icons are compared by resource
        // id.
        return shadowOf(((ImageView) login.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void linksOpenTheirScreensAndBackCloses() {
        // getNextStartedActivity removes the recorded intent, so each check reads the intent
        // started by the click just before it.
        login.findViewById(R.id.textView_login_sign).performClick();
        Intent sign = shadowOf(login).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());

        ((EditText) login.findViewById(R.id.editText_login_user)).setText("13800000001");
        login.findViewById(R.id.textView_login_pro).performClick();
        Intent find = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPassWordActivity.class.getName(), find.getComponent().getClassName());
        // The typed number is passed to password recovery under the extra key "moblie", which both
        // sides must spell the same way.
        assertEquals("13800000001", find.getStringExtra("moblie"));

        // The login screen uses the base frame, whose back button finishes the activity.
        login.findViewById(R.id.base_btn_back).performClick();
        assertTrue(login.isFinishing());

        // Starts the sign-up screen from the captured intent to check its title and back button.
        SignActivity signScreen = Robolectric.buildActivity(SignActivity.class, sign).setup().get();
        assertEquals("注册", ((TextView) signScreen.findViewById(R.id.base_title)).getText().toString());
        signScreen.findViewById(R.id.base_btn_back).performClick();
        assertTrue(signScreen.isFinishing());
    }
}
