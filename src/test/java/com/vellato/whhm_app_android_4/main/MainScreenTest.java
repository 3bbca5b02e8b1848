/*
 * Robolectric tests of MainActivity against a StubServer that is started before each test. They
 * cover the slide carousel loaded from the server and then from stored slides, and the blocks and
 * bottom pictures with the screens they open. They also cover the two-press back exit, recreation,
 * notices posted as notifications that open NoticeActivity, stored streets and settings, the
 * pending questionnaire prompt with its DialogQa, and the update check. Several tests change the
 * server with keep, stop or setApkVersionCode before building the activity. Most tests then wait
 * with StandIn.idleUntil on a condition or on a flag from StandIn.answered for a path. checking
 * reports a live thread named update-check, so the last test can wait for that check to end.
 */
package com.vellato.whhm_app_android_4.main;

import static com.vellato.whhm_app_android_4.StandIn.click;
import static com.vellato.whhm_app_android_4.StandIn.dialog;
import static com.vellato.whhm_app_android_4.StandIn.login;
import static com.vellato.whhm_app_android_4.StandIn.message;
import static com.vellato.whhm_app_android_4.StandIn.next;
import static com.vellato.whhm_app_android_4.StandIn.open;
import static com.vellato.whhm_app_android_4.StandIn.sendForm;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static com.vellato.whhm_app_android_4.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.cultural.CulturalActivity;
import com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity;
import com.vellato.whhm_app_android_4.act.evaluation.EvaluationActivity;
import com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity;
import com.vellato.whhm_app_android_4.act.facilities.FacilitiesNewActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** The main screen, the work done at start, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test, so each one starts with the server up; tests that need it down stop
     * it themselves.
     */
    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void carouselFromServerThenFromCacheAndATapOpensTheSlidesItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cycle = main.findViewById(R.id.cycleView);
        // The slides arrive asynchronously, so the test waits for the notice's title to appear in
        // the carousel.
        StandIn.idleUntil(() -> texts(cycle).contains("文化活动中心开放时间调整"));

        // the first slide is a notice: its tap opens NoticeActivity, which loads that notice
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) cycle).getChildAt(0)).getChildAt(0);
        // The carousel's first child holds the pager, and the pager's child 0 is the first slide's
        // view.
        pager.getChildAt(0).performClick();
        Activity notice = next(main, NoticeActivity.class);
        // The notice loads after the screen opens, so the author is awaited before the title is
        // checked.
        StandIn.idleUntil(() -> text(notice, R.id.tv_author).equals("江岸区文化馆"));
        assertEquals("文化活动中心开放时间调整", text(notice, R.id.tv_newinfo_title));

        // the server's list turns empty: the carousel keeps the stored slides, and a tap still opens its item
        StubServer.keep("slides", 0);
        // The flag is made before the activity is built, so it records the reply to this
        // activity's slide request.
        AtomicBoolean replied = StandIn.answered("/api/slide");
        MainActivity stored = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(replied::get);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) stored.findViewById(R.id.cycleView)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // Even with the server's list empty, a tap on the stored slide must still start
        // NoticeActivity.
        next(stored, NoticeActivity.class);

        // next start without the server: the carousel comes from the stored slides
        StubServer.stop();
        // With the server stopped, setup alone must show the stored slide, with no waiting.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(again.findViewById(R.id.cycleView)).contains("文化活动中心开放时间调整"));
    }

    @Test
    public void blocksBottomPicturesTourismAndBackTwice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // opens and ids are parallel arrays: index 2, the talking block, opens EvaluationActivity
        // like index 1 but adds a TITLE extra.
        Class<?>[] opens = {CulturalActivity.class, EvaluationActivity.class, EvaluationActivity.class,
                ScholarlyActivity.class, FacilitiesNewActivity.class, TourismActivity.class};
        int[] ids = {R.id.block_text_cultural, R.id.block_text_evaluation, R.id.block_text_talking,
                R.id.block_text_reading, R.id.block_text_facilities, R.id.tourism_text_tourism};
        for (int i = 0; i < ids.length; i++) {
            click(main.findViewById(ids[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // Only index 2 carries TITLE, set to block_value_talking; every other intent must have
            // none, read as -1.
            assertEquals(i == 2 ? R.string.block_value_talking : -1, next.getIntExtra("TITLE", -1));
        }

        // the bottom pictures: a past training (only its comments) and a questionnaire
        StandIn.idleUntil(() -> ((android.widget.ImageView) main.findViewById(R.id.img2)).getDrawable() != null);
        // The left picture opens a past training event.
        EventsInfoActivity past = open(main, R.id.img1, EventsInfoActivity.class);
        StandIn.idleUntil(() -> past.findViewById(R.id.tv_newinfo_title) != null); // built when the event arrives
        assertEquals("消防安全培训", text(past, R.id.tv_newinfo_title));
        assertEquals(main.getString(R.string.block_value_train_activities), text(past, R.id.tv_top_left_title));
        // The past event's sign-up part is hidden, leaving only its comments.
        assertEquals(View.GONE, past.findViewById(R.id.sign_up_info).getVisibility());
        Activity qa = open(main, R.id.img2, QuestionInfoActivity.class);
        // The questionnaire's question loads after the screen opens, so it is awaited.
        StandIn.idleUntil(() -> text(qa, R.id.tv_question).equals("您希望社区多举办哪一类文化活动？"));

        // back once warns, a second back within 2 s exits; after 2 s it warns again
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling the main looper for 2.1 s moves the clock past the 2 s window, so the next back
        // warns again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // This back comes within 2 s of the last warning, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** Recreated (a turn of the screen), the main screen holds each of its three parts once. */
    @Test
    public void aRecreatedMainScreenHoldsItsPartsOnce() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.recreate();
        // Each container must hold one child after recreate; a second one would mean a part was
        // added again on top of the restored one.
        for (int part : new int[]{R.id.frg_main_silde, R.id.frg_main_block, R.id.frg_main_new_bottom}) {
            assertEquals(1, ((ViewGroup) screen.get().findViewById(part)).getChildCount());
        }
    }

    @Test
    public void bottomPicturesTappedBeforeTheirSlidesArriveOpenNothing() throws Exception {
        // With the server down no slides arrive, so the bottom pictures have no item to open.
        StubServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.img1));
        click(main.findViewById(R.id.img2));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void oneRecommendationFillsTheLeftPictureWhichOpensIt() throws Exception {
        // The server keeps a single recommendation, which fills only the left picture.
        StubServer.keep("recommends", 1);
        AtomicBoolean replied = StandIn.answered("/api/recommends");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(replied::get);
        // After the reply, the main looper is idled so that work posted from it runs before the
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.img2));
        // The right picture has no item and starts nothing; the left one opens the single event.
        assertNull(shadowOf(main).getNextStartedActivity());
        open(main, R.id.img1, EventsInfoActivity.class);
    }

    @Test
    public void noticesMissedWhileTheServerIsDownArePostedAtTheNextStart() throws Exception {
        StubServer.stop();
        AtomicBoolean failed = StandIn.answered("/api/message");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start's notice request fails with the server down. After the server is back, a
        // new start must post all three notices.
        StandIn.idleUntil(failed::get);
        StandIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.idleUntil(() -> shadowOf(nm).size() == 3);
    }

    @Test
    public void atStartStreetsAndSettingsAreStoredAndNoticesPostedWhoseTapOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notices of the last 7 days: three of the four seeded
        StandIn.idleUntil(() -> shadowOf(nm).size() == 3
                && LiteOrmManager.getAll(ContentApplication.liteOrm, StreetCommunity.class).size() == 4
                && LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).size() == 1);
        // The single stored OtherSettings row holds qa_add_credits of 5, the same number the
        // questionnaire toast reports.
        assertEquals(5, LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).get(0).getQa_add_credits());

        Notification first = null;
        // Notifications are matched by content title, so posting order does not matter. first
        // stays null if none matches.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("文化活动中心开放时间调整".equals(shadowOf(n).getContentTitle().toString())) {
                first = n;
            }
        }
        // getSavedIntents returns the intents of the notification's PendingIntent, and the last
        // one opens the notice.
        Intent[] tap = shadowOf(first.contentIntent).getSavedIntents();
        Intent open = tap[tap.length - 1];
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        // The notice screen is built from that intent, as a tap on the notification would start
        // it.
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        // The notice's content is awaited as a single text block.
        StandIn.idleUntil(() -> texts(notice.findViewById(R.id.lin_img_content)).size() == 1);
        assertEquals("文化活动中心开放时间调整", text(notice, R.id.tv_newinfo_title));
        assertEquals("江岸区文化馆", text(notice, R.id.tv_author));
        // The date must be a full timestamp of the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(notice, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(texts(notice.findViewById(R.id.lin_img_content)).get(0).startsWith("即日起，区文化活动中心开放时间调整"));
    }

    @Test
    public void pendingQuestionnairePromptThenDialogQaUntilItsSuccessPage() throws Exception {
        // The returned user supplies the token expected in the questionnaire's URL.
        UserInfo user = login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both the prompt and the stored settings row are awaited before the prompt is used.
        StandIn.idleUntil(() -> dialog(android.support.v7.app.AlertDialog.class) != null
                && LiteOrmManager.getAll(ContentApplication.liteOrm, OtherSettings.class).size() == 1);
        android.support.v7.app.AlertDialog prompt = dialog(android.support.v7.app.AlertDialog.class);
        assertEquals("您参与的“邻里书画交流活动“未填写调查问卷，请您填写", message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the DialogQa it opens show.
        shadowOf(Looper.getMainLooper()).idle();

        DialogQa qa = dialog(DialogQa.class);
        WebView web = qa.findViewById(R.id.wv_qa);
        String url = shadowOf(web).getLastLoadedUrl();
        // The questionnaire URL carries the phone, the user's token and the event id 3.
        assertEquals("http://api.example/api/qa?phone=13800000001&token=" + user.getUserToken() + "&huodong_id=3", url);
        // the user sends the page's form; the page it reaches is the success page
        sendForm(url);
        // The server must have recorded the form's picks for this phone and event.
        assertEquals("满意 愿意", StubServer.qaPicks("13800000001", "3"));
        // onPageFinished is called by hand with the success address; reaching it must close the
        // dialog and show the credit toast.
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
        // The message begins with the server's newer version.
        assertTrue(shadowOf(update).getMessage().toString().startsWith("最新版本：1.1"));

        // With the server's version code set to 1, the second start finds no newer version.
        StubServer.setApkVersionCode(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits until the update-check thread has ended, then idles the looper so any
        // dialog it posted would be shown.
        StandIn.idleUntil(() -> !checking());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first one, so the second start made none.
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean checking() {
        // Every live thread is scanned; the method returns true while one named update-check is
        // alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("update-check") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
