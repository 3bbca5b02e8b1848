package com.vellato.whhm_app_android_4.main;

import static com.vellato.whhm_app_android_4.StandIn.count;
import static com.vellato.whhm_app_android_4.StandIn.list;
import static com.vellato.whhm_app_android_4.StandIn.login;
import static com.vellato.whhm_app_android_4.StandIn.scrollToEnd;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.cultural.CulturalActivity;
import com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity;
import com.vellato.whhm_app_android_4.act.evaluation.EvaluationActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.NoticeBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.ration.NoticesInfo;
import com.vellato.whhm_app_android_4.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** The rules the main screen, notices, events and paged lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest {

    private static final String A = "com.vellato.whhm_app_android_4.";

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void slideAndNoticeTypesOpenTheScreenTheirTypeNames() throws Exception {
        String[][] cases = {
                {"notice", "act.notice.NoticeActivity", "act.notice.NoticeActivity"},
                {"wenti", "act.facilities.FacilitiesListInfoActivity", "act.facilities.FacilitiesListInfoActivity"},
                {"travel", "act.tourism.TourismDetailActivity", "main.MainActivity"},
                {"huodong:common:qa", "act.evaluation.QuestionInfoActivity", "act.evaluation.QuestionInfoActivity"},
                {"huodong:train:past", "act.cultural.EventsInfoActivity", "act.cultural.EventsInfoActivity"},
                {"shequfengcai:introduction", "act.cultural.CulturalInfoActivity", "act.cultural.CulturalInfoActivity"},
                {"read:book", "act.reading.read.ShowBookInfoActivity", "act.reading.read.ShowBookInfoActivity"},
                {"read:video", "act.reading.video.VideoInfoActivity", "act.reading.video.VideoInfoActivity"},
                {"read:listen", "act.reading.listen.ListenInfoActivity", "act.reading.listen.ListenInfoActivity"},
                {"huodong:exchange", "main.MainActivity", "main.MainActivity"},
                {"huodong", "main.MainActivity", "main.MainActivity"},
                {"a:b:c:qa", "main.MainActivity", "main.MainActivity"},
        };
        NoticesInfo notices = new NoticesInfo(RuntimeEnvironment.getApplication());
        for (String[] c : cases) {
            assertEquals(c[0], A + c[1], SlideFragment.checkClass(new SlideInfo(7, "t", "3", c[0], "/d", "/i")).getName());
            NoticeBean n = new NoticeBean();
            n.setPid(7);
            n.setId("3");
            n.setTitle("t");
            n.setType(c[0]);
            n.setDetail("/d");
            Intent[] tap = shadowOf(notices.getDefalutIntent(n)).getSavedIntents();
            Intent open = tap[tap.length - 1];
            assertEquals(c[0], A + c[2], open.getComponent().getClassName());
            SlideInfo item = open.getParcelableExtra("MSG");
            assertEquals(c[0] + "/d3", item.getType() + item.getDetail() + item.getId());
        }
    }

    @Test
    public void noticesAreAskedForFromTheLaterOfTheLastStartAndAWeekAgo() throws Exception {
        List<String> asked = new ArrayList<>();
        ContentApplication.mQueue.addRequestFinishedListener(r -> {
            if (r.getUrl().contains("/api/message")) {
                asked.add(r.getUrl());
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
        long day = 24 * 3600 * 1000L;
        // first start: a week back (the notice ten days old is left out); next start: only newer ones
        String[] stored = {null, null, f.format(new Date(System.currentTimeMillis() - 30 * day)),
                f.format(new Date(System.currentTimeMillis() - 2 * day))};
        int[] shown = {3, 0, 3, 2};
        for (int i = 0; i < stored.length; i++) {
            if (stored[i] != null) {
                SharedPreferencesUtils.setParam(app, "NOTICE_TIME", stored[i]);
            }
            nm.cancelAll();
            new NoticesInfo(app);
            int n = i + 1;
            StandIn.idleUntil(() -> asked.size() == n);
            assertEquals(asked.get(i), shown[i], shadowOf(nm).size());
        }
    }

    @Test
    public void eventPageBySectionAndType() throws Exception {
        String[][] cases = { // type, id, title, what shows
                {"huodong:common:exchange", "2", "体验交流", "apply"},
                {"huodong:train:exchange", "14", "体验交流", "apply"},
                {"huodong:common:past", "12", "往期活动", "comments only"},
                {"huodong:train:past", "16", "往期培训", "comments only"},
                {"huodong:common:other", "1", "往期活动", "as laid out"},
        };
        for (String[] c : cases) {
            EventsInfoActivity e = event(c[0], c[1]);
            assertEquals(c[0], c[2], text(e, R.id.tv_top_left_title));
            int apply = e.findViewById(R.id.sign_up).getVisibility();
            int info = e.findViewById(R.id.sign_up_info).getVisibility();
            int talk = e.findViewById(R.id.lin_talk_info).getVisibility();
            String shows = apply == View.VISIBLE ? "apply" : info == View.GONE && talk == View.GONE ? "comments only"
                    : "as laid out";
            assertEquals(c[0], c[3], shows);
        }
        // a user who may not comment gets no comment box on an exchange event
        login("13800000003");
        assertEquals(View.GONE, event("huodong:common:exchange", "2").findViewById(R.id.lin_talk_info).getVisibility());
    }

    @Test
    public void pagedListsStopAskingAfterTheLastPage() throws Exception {
        CulturalActivity cultural = Robolectric.buildActivity(CulturalActivity.class).setup().get();
        RecyclerView intro = list(cultural, 1);
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        RecyclerView past = list(eval, 1);
        StandIn.idleUntil(() -> count(intro) == 3 && count(exchange) == 10 && count(past) == 2);

        // showcase and past events learn of the end from the server (2001) and say so
        scrollToEnd(intro);
        StandIn.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        scrollToEnd(past);
        StandIn.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        // joinable events: a page shorter than ten is the last
        scrollToEnd(exchange);
        StandIn.idleUntil(() -> count(exchange) == 11);
        assertEquals(2, ShadowToast.shownToastCount());

        // from now on the end of the showcase and of the joinable events only says so, without asking
        StubServer.stop();
        scrollToEnd(intro);
        scrollToEnd(exchange);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(exchange));
    }

    private static EventsInfoActivity event(String type, String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EventsInfoActivity.class);
        i.putExtra("MSG", new SlideInfo(1, "t", id, type, "/api/huodong/" + id, "/media/pic.png"));
        EventsInfoActivity e = Robolectric.buildActivity(EventsInfoActivity.class, i).setup().get();
        StandIn.idleUntil(() -> text(e, R.id.txt_zan).length() > 0);
        return e;
    }
}
