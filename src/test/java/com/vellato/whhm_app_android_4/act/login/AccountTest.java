/*
 * Runs each account flow against StubServer, starting from the main screen: registration with a
 * captcha, login, password reset, profile edits, daily sign-in, logout and the back controls.
 * Tests begin with startMainWithStreets or profile and move between screens with open and next.
 * Results are checked on screen and in the stored UserInfo rows read through stored(). Values the
 * app would get by text message, the captcha and the reset password, are read back with
 * StubServer.lastCaptcha and lastPassword. Server replies arrive asynchronously, so checks that
 * depend on them wait with StandIn.idleUntil.
 */
package com.vellato.whhm_app_android_4.act.login;

import static com.vellato.whhm_app_android_4.StandIn.PHONE;
import static com.vellato.whhm_app_android_4.StandIn.click;
import static com.vellato.whhm_app_android_4.StandIn.login;
import static com.vellato.whhm_app_android_4.StandIn.next;
import static com.vellato.whhm_app_android_4.StandIn.open;
import static com.vellato.whhm_app_android_4.StandIn.profile;
import static com.vellato.whhm_app_android_4.StandIn.startMainWithStreets;
import static com.vellato.whhm_app_android_4.StandIn.stored;
import static com.vellato.whhm_app_android_4.StandIn.tap;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static com.vellato.whhm_app_android_4.StandIn.type;
import static com.vellato.whhm_app_android_4.StandIn.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The account screens, each run from the main screen's top-right control against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void register() throws Exception {
        // The main screen's top-right control leads to LoginActivity, and that screen's register
        // button leads to RegisterActivity.
        RegisterActivity reg = open(open(startMainWithStreets(), R.id.tool_bar_test_right, LoginActivity.class), R.id.bt_register, RegisterActivity.class);
        Spinner street = (Spinner) reg.findViewById(R.id.spinner_street);
        Spinner con = (Spinner) reg.findViewById(R.id.spinner_con);
        // Four streets come from startMainWithStreets. Selecting index 1 refills the community
        // spinner, which is read only after the looper has run.
        assertEquals(4, street.getCount());
        street.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen settles, as before a tap
        assertEquals("南京路社区", con.getItemAtPosition(2));
        con.setSelection(2);
        String phone = "13900000009";
        type(reg, R.id.et_phonenum, phone);
        type(reg, R.id.et_username, "张三丰");
        type(reg, R.id.et_nickname, "三丰");
        type(reg, R.id.et_idcard, "420102199901019999");
        type(reg, R.id.et_password, "abc1234");
        type(reg, R.id.et_again_password, "abc1234");
        Button captcha = (Button) reg.findViewById(R.id.btn_captcha);
        click(captcha);
        // The countdown text is waited for before lastCaptcha is read, so the code is read only
        // after the captcha request has been handled.
        StandIn.idleUntil(() -> captcha.getText().toString().endsWith("秒后重新获取"));
        type(reg, R.id.et_captcha, StubServer.lastCaptcha(phone));
        click(reg.findViewById(R.id.btn_register));
        // stored() stays empty until the register reply arrives, so this wait marks the end of
        // registration.
        StandIn.idleUntil(() -> !stored().isEmpty());
        assertTrue(reg.isFinishing());
        UserInfo u = stored().get(0);
        assertEquals(phone, u.getUserPhone());
        assertEquals("abc1234", u.getUserPassword());
        assertNotNull(u.getUserToken());
        // back on the main screen the new user's profile opens, with the street and community chosen
        UserActivity user = open(next(reg, MainActivity.class), R.id.tool_bar_test_right, UserActivity.class);
        StandIn.idleUntil(() -> "一元街 南京路社区".equals(text(user, R.id.text_street)));
        assertEquals("张三丰", text(user, R.id.text_username));
    }

    @Test
    public void logIn() throws Exception {
        LoginActivity login = open(startMainWithStreets(), R.id.tool_bar_test_right, LoginActivity.class);
        // Empty fields are rejected at once with a toast. A wrong password waits for the server's
        // reply toast and stores nothing.
        login(login, "", "");
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        login(login, PHONE, "abc124");
        waitToast(login.getString(R.string.incorrect_phone_or_password));
        assertTrue(stored().isEmpty());
        login(login, PHONE, "abc123");
        // The screen finishing marks a successful login. The stored row then holds the server's
        // name and community as well as the typed phone and password.
        StandIn.idleUntil(login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        UserInfo u = stored().get(0);
        assertEquals(PHONE, u.getUserPhone());
        assertEquals("abc123", u.getUserPassword());
        assertNotNull(u.getUserToken());
        assertEquals("李小红", u.getUserName());
        assertEquals("天声社区", u.getUserCommunity());
    }

    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = open(startMainWithStreets(), R.id.tool_bar_test_right, LoginActivity.class);
        FindPasswordActivity find = open(login, R.id.bt_forget_password, FindPasswordActivity.class);
        // Confirm with no phone gives the phone hint at once. The unknown number 13900000000 gets
        // the server's failure message.
        click(find.findViewById(R.id.bt_confirm));
        assertEquals(find.getString(R.string.hint_phone_number_login), ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_user_phone, "13900000000");
        click(find.findViewById(R.id.bt_confirm));
        waitToast(find.getString(R.string.find_password_failed_try_again));
        type(find, R.id.et_user_phone, PHONE);
        click(find.findViewById(R.id.bt_confirm));
        StandIn.idleUntil(find::isFinishing);
        // the new password from the text message logs in
        login(login, PHONE, StubServer.lastPassword(PHONE));
        StandIn.idleUntil(login::isFinishing);
    }

    @Test
    public void profileShowsAndEditsTheUser() throws Exception {
        UserActivity user = profile();
        assertEquals(PHONE, text(user, R.id.text_phone));
        assertEquals("小红", text(user, R.id.text_nickname));
        assertEquals("一元街 天声社区", text(user, R.id.text_street));
        assertEquals("420102199205052345", text(user, R.id.text_idcard));

        Dialog nick = tap(user, R.id.table_row_nickname);
        type(nick, R.id.EditText_Nickname, "红红");
        click(nick.findViewById(R.id.btn_yes));
        // The nickname change is checked on screen first and then in the stored row.
        StandIn.idleUntil(() -> "红红".equals(text(user, R.id.text_nickname)));
        assertEquals("红红", stored().get(0).getUserNickname());

        // job, degree and salary: the wheel turned two rows
        int[][] rows = {{R.id.table_row_job, R.id.text_job, R.array.job},
                {R.id.table_row_degree, R.id.text_degree, R.array.degree},
                {R.id.table_row_salary, R.id.text_salary, R.array.salary}};
        // Each triple is the row to tap, the text view to check and the string array. Spinning two
        // rows selects item 2, so the job row must show job[2].
        for (int[] row : rows) {
            Dialog other = tap(user, row[0]);
            spin(other.findViewById(R.id.job_province), 2);
            click(other.findViewById(R.id.btn_other_yes));
            String want = user.getResources().getStringArray(row[2])[2];
            StandIn.idleUntil(() -> want.equals(text(user, row[1])));
        }
        // OK on a wheel not turned closes without sending, whatever row another field took
        Dialog unturned = tap(user, R.id.table_row_job);
        click(unturned.findViewById(R.id.btn_other_yes));
        assertFalse(unturned.isShowing());
        // After the loop, the stored row holds item 2 of each array: 事业单位, 大专 and 4000-6000元.
        UserInfo u = stored().get(0);
        assertEquals("事业单位", u.getUserJob());
        assertEquals("大专", u.getUserDegree());
        assertEquals("4000-6000元", u.getUserSalary());

        // the street wheel one row on: 车站街, whose second community is preselected
        Dialog street = tap(user, R.id.table_street);
        spin(street.findViewById(R.id.province), 1);
        click(street.findViewById(R.id.btn_yes));
        StandIn.idleUntil(() -> "车站街 新马路社区".equals(text(user, R.id.text_street)));
        // The community is stored together with the new street.
        assertEquals("新马路社区", stored().get(0).getUserCommunity());

        Dialog pwd = tap(user, R.id.table_password);
        type(pwd, R.id.EditText_Pwd1, "abc123");
        type(pwd, R.id.EditText_Pwd2, "xyz789");
        type(pwd, R.id.EditText_Pwd3, "xyz789");
        click(pwd.findViewById(R.id.btn_yes));
        // Waiting on the stored password confirms the change was accepted before the success toast
        // is checked.
        StandIn.idleUntil(() -> "xyz789".equals(stored().get(0).getUserPassword()));
        assertEquals(user.getString(R.string.edit_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInOnceADay() throws Exception {
        UserActivity user = profile();
        // The sign-in is clicked only after OtherSettings rows are cached, since the credit amount
        // checked below comes from the settings.
        StandIn.idleUntil(() -> !LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).isEmpty());
        click(user.findViewById(R.id.btn_one));
        // the settings give 2 credits a day
        StandIn.idleUntil(() -> "2".equals(text(user, R.id.text_integral)));
        // A second sign-in on the same day is refused with the 24-hour message and leaves the
        // credits at 2.
        click(user.findViewById(R.id.btn_one));
        waitToast(user.getString(R.string.check_24_sign_in_up));
        assertEquals("2", text(user, R.id.text_integral));
    }

    @Test
    public void profileOpenedWithoutNetwork() throws Exception {
        MainActivity main = startMainWithStreets();
        LoginActivity login = open(main, R.id.tool_bar_test_right, LoginActivity.class);
        login(login, PHONE, "abc123");
        StandIn.idleUntil(login::isFinishing);
        // The server stops after the login, so the user is stored but the profile request fails
        // with the network toast.
        StubServer.stop();
        UserActivity user = open(main, R.id.tool_bar_test_right, UserActivity.class);
        waitToast(user.getString(R.string.network_error_to_again));
        // the job, degree and salary rows wait for the profile: they open no wheel, and the screen stays
        ShadowToast.reset();
        // Tapping the job row now repeats the network toast instead of opening a wheel.
        click(user.findViewById(R.id.table_row_job));
        assertEquals(user.getString(R.string.network_error_to_again), ShadowToast.getTextOfLatestToast());
        assertFalse(user.isFinishing());
    }

    @Test
    public void logOut() throws Exception {
        UserActivity user = profile();
        // The cancel button logs out: the screen finishes, LoginActivity is started and the stored
        // user row is removed.
        click(user.findViewById(R.id.btn_cancel));
        assertTrue(user.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void backControlsCloseTheirScreens() throws Exception {
        MainActivity main = startMainWithStreets();
        // Each back control gets a freshly opened LoginActivity, because the click finishes the
        // screen it is on.
        for (int back : new int[]{R.id.img_brak, R.id.tv_login_back}) {
            LoginActivity login = open(main, R.id.tool_bar_test_right, LoginActivity.class);
            click(login.findViewById(back));
            assertTrue(login.isFinishing());
        }
        LoginActivity login = open(main, R.id.tool_bar_test_right, LoginActivity.class);
        Activity reg = open(login, R.id.bt_register, RegisterActivity.class);
        click(reg.findViewById(R.id.btn_login_to));
        assertTrue(reg.isFinishing());
        Activity find = open(login, R.id.bt_forget_password, FindPasswordActivity.class);
        click(find.findViewById(R.id.img_brak));
        assertTrue(find.isFinishing());
        // The login comes before the last check because the top-right control opens UserActivity
        // only while a user is stored.
        login(login, PHONE, "abc123");
        StandIn.idleUntil(login::isFinishing);
        UserActivity user = open(main, R.id.tool_bar_test_right, UserActivity.class);
        click(user.findViewById(R.id.linear_brak));
        assertTrue(user.isFinishing());
    }

    // ---- the profile's wheels ----

    /** Drags the wheel up by the given number of 40dp rows, holds, lets go, and lets it settle. */
    private static void spin(View wheel, int rows) {
        // The drag distance in pixels is rows × 40dp × density, so two rows at density 1.0 is
        // 80px.
        float dy = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        touch(wheel, t, t, MotionEvent.ACTION_DOWN, 300);
        // Ten moves of a tenth of the distance each, 50ms apart, give the wheel a steady drag
        // instead of one jump.
        for (int i = 1; i <= 10; i++) {
            touch(wheel, t, t + i * 50, MotionEvent.ACTION_MOVE, 300 - dy * i / 10);
        }
        // The last move repeats the final position after a 500ms hold, so the release carries no
        // recent motion.
        touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, 300 - dy);
        touch(wheel, t, t + 1100, MotionEvent.ACTION_UP, 300 - dy);
        // One second of looper time lets the wheel settle before OK is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View v, long down, long at, int action, float y) {
        // x stays at 50 and only y changes. The event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, at, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
