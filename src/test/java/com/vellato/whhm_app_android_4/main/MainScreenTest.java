package com.vellato.whhm_app_android_4.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.cultural.CulturalActivity;
import com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity;
import com.vellato.whhm_app_android_4.act.evaluation.EvaluationActivity;
import com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity;
import com.vellato.whhm_app_android_4.act.facilities.FacilitiesNewActivity;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.notice.NoticeActivity;
import com.vellato.whhm_app_android_4.act.reading.ScholarlyActivity;
import com.vellato.whhm_app_android_4.act.tourism.TourismActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.view.DialogQa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Issue 7, jobs 1-3: the main screen, the work done at start, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void carouselFromServerThenFromCacheAndATapOpensTheSlidesItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cycle = main.findViewById(R.id.cycleView);
        StandIn.idleUntil(() -> texts(cycle).contains("文化活动中心开放时间调整"));

        // the first slide is a notice: its tap opens NoticeActivity, which loads that notice
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) cycle).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent tap = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), tap.getComponent().getClassName());
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, tap).setup().get();
        StandIn.idleUntil(() -> text(notice, R.id.tv_author).equals("江岸区文化馆"));
        assertEquals("文化活动中心开放时间调整", text(notice, R.id.tv_newinfo_title));

        // next start without the server: the carousel comes from the stored slides
        StubServer.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(again.findViewById(R.id.cycleView)).contains("文化活动中心开放时间调整"));
    }

    @Test
    public void blocksBottomPicturesTourismAndBackTwice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] opens = {CulturalActivity.class, EvaluationActivity.class, EvaluationActivity.class,
                ScholarlyActivity.class, FacilitiesNewActivity.class, TourismActivity.class};
        int[] ids = {R.id.block_text_cultural, R.id.block_text_evaluation, R.id.block_text_talking,
                R.id.block_text_reading, R.id.block_text_facilities, R.id.tourism_text_tourism};
        for (int i = 0; i < ids.length; i++) {
            click(main.findViewById(ids[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            assertEquals(i == 2 ? R.string.block_value_talking : -1, next.getIntExtra("TITLE", -1));
        }

        // the bottom pictures: a past training (only its comments) and a questionnaire
        StandIn.idleUntil(() -> ((android.widget.ImageView) main.findViewById(R.id.img2)).getDrawable() != null);
        click(main.findViewById(R.id.img1));
        Intent left = shadowOf(main).getNextStartedActivity();
        EventsInfoActivity past = Robolectric.buildActivity(EventsInfoActivity.class, left).setup().get();
        StandIn.idleUntil(() -> past.findViewById(R.id.tv_newinfo_title) != null); // built when the event arrives
        assertEquals("消防安全培训", text(past, R.id.tv_newinfo_title));
        assertEquals(main.getString(R.string.block_value_train_activities), text(past, R.id.tv_top_left_title));
        assertEquals(View.GONE, past.findViewById(R.id.sign_up_info).getVisibility());
        click(main.findViewById(R.id.img2));
        Intent right = shadowOf(main).getNextStartedActivity();
        Activity qa = Robolectric.buildActivity(QuestionInfoActivity.class, right).setup().get();
        StandIn.idleUntil(() -> text(qa, R.id.tv_question).equals("您希望社区多举办哪一类文化活动？"));

        // back once warns, a second back within 2 s exits; after 2 s it warns again
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void atStartStreetsAndSettingsAreStoredAndNoticesPostedWhoseTapOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notices of the last 7 days: three of the four seeded
        StandIn.idleUntil(() -> shadowOf(nm).size() == 3
                && LiteOrmManager.getAll(ContentApplication.liteOrm, StreetCommunity.class).size() == 4
                && LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).size() == 1);
        assertEquals(5, LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).get(0).getQa_add_credits());

        Notification first = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("文化活动中心开放时间调整".equals(shadowOf(n).getContentTitle().toString())) {
                first = n;
            }
        }
        Intent[] tap = shadowOf(first.contentIntent).getSavedIntents();
        Intent open = tap[tap.length - 1];
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        StandIn.idleUntil(() -> texts(notice.findViewById(R.id.lin_img_content)).size() == 1);
        assertEquals("文化活动中心开放时间调整", text(notice, R.id.tv_newinfo_title));
        assertEquals("江岸区文化馆", text(notice, R.id.tv_author));
        assertTrue(texts(notice.findViewById(R.id.lin_img_content)).get(0).startsWith("即日起，区文化活动中心开放时间调整"));
    }

    @Test
    public void pendingQuestionnairePromptThenDialogQaUntilItsSuccessPage() throws Exception {
        UserInfo user = login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.idleUntil(() -> dialog(android.support.v7.app.AlertDialog.class) != null
                && LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).size() == 1);
        android.support.v7.app.AlertDialog prompt = dialog(android.support.v7.app.AlertDialog.class);
        assertEquals("您参与的“邻里书画交流活动“未填写调查问卷，请您填写", message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogQa qa = dialog(DialogQa.class);
        WebView web = qa.findViewById(R.id.wv_qa);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://api.example/api/qa?phone=13800000001&token=" + user.getUserToken() + "&huodong_id=3", url);
        // the user sends the page's form; the page it reaches is the success page
        post("http://api.example/api/qa/success", url.substring(url.indexOf('?') + 1));
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.example/api/qa/success");
        assertFalse(qa.isShowing());
        assertEquals("问卷提交成功，系统将为您增加5积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialogWhenTheServerHasANewerVersionNoneWhenTheSame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().startsWith("最新版本：1.1"));

        StubServer.setApkVersionCode(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.idleUntil(() -> !checking());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean checking() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("update-check") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    // ---- steps the issue 7 tests share ----

    /** Logs in through LoginActivity as the user would; returns the stored user. */
    public static UserInfo login(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        click(login.findViewById(R.id.bt_login));
        StandIn.idleUntil(login::isFinishing);
        return LiteOrmManager.getAll(ContentApplication.liteOrm, UserInfo.class).get(0);
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    public static void click(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
    }

    /** What the web questionnaire's form sends when the user submits it. */
    public static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The page's list of a screen with tabs (fragment pages in order). */
    public static RecyclerView list(FragmentActivity a, int page) {
        return a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView);
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The user scrolls to the last item and lets go there, as the list's scroll listener hears it. */
    public static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        float y = rv.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * i, actions[i], x, y - 60 * Math.min(i, 2), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The row at that position, brought into view. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last shown dialog of that type still showing, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    public static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
