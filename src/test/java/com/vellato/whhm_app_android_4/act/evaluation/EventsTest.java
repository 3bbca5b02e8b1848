/*
 * Exercises the event lists of two main-screen blocks and the event page they open, against a
 * server that StandIn starts before each test. A test builds EvaluationActivity either through a
 * MainActivity block or directly, then waits until the RecyclerViews in its tabs hold the expected
 * row counts. It then taps a row and takes the EventsInfoActivity that the tap starts. The user
 * logged in through StandIn.login decides what the page allows. Results are checked by the exact
 * text of toasts, dialog messages and views. Some tests stop the server to force failures and call
 * StandIn.start again before going on.
 */
package com.vellato.whhm_app_android_4.act.evaluation;

import static com.vellato.whhm_app_android_4.StandIn.click;
import static com.vellato.whhm_app_android_4.StandIn.count;
import static com.vellato.whhm_app_android_4.StandIn.dialog;
import static com.vellato.whhm_app_android_4.StandIn.list;
import static com.vellato.whhm_app_android_4.StandIn.login;
import static com.vellato.whhm_app_android_4.StandIn.message;
import static com.vellato.whhm_app_android_4.StandIn.next;
import static com.vellato.whhm_app_android_4.StandIn.row;
import static com.vellato.whhm_app_android_4.StandIn.sendForm;
import static com.vellato.whhm_app_android_4.StandIn.tap;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static com.vellato.whhm_app_android_4.StandIn.type;
import static com.vellato.whhm_app_android_4.StandIn.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.main.MainActivity;
import com.vellato.whhm_app_android_4.view.DialogQa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import stubserver.StubServer;

/** The events of the evaluation and talking blocks and an event's page. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Runs before every test, so each one begins with a freshly started server; a test that stops
     * it must start it again itself.
     */
    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void evaluationAndTalkingBlocksListTheirEventsWithTheUsersStatus() throws Exception {
        login("13800000001"); // joined event 3, checked
        EvaluationActivity common = block(R.id.block_text_evaluation);
        assertEquals("文化活动", text(common, R.id.tv_top_left_title));
        TabLayout tabs = common.findViewById(R.id.tab_FindFragment_title);
        assertEquals("体验交流 往期活动 问卷调查", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        RecyclerView exchange = list(common, 0);
        RecyclerView past = list(common, 1);
        // Both tabs request their lists when the activity is set up, so the wait covers both; 10
        // rows is a full first page of exchange events.
        StandIn.idleUntil(() -> count(exchange) == 10 && count(past) == 2);
        // Position 2 holds event 3, the one this user joined: the questionnaire URL in a later
        // test carries huodong_id=3 for the same row.
        assertEquals("已审核", text(row(exchange, 2), R.id.checkStatus));
        assertEquals("邻里书画交流活动", text(row(exchange, 2), R.id.lin_top_title));
        assertEquals("春节联欢会", text(row(past, 0), R.id.lin_top_title));

        EvaluationActivity talking = block(R.id.block_text_talking);
        assertEquals("培训讲座", text(talking, R.id.tv_top_left_title));
        tabs = talking.findViewById(R.id.tab_FindFragment_title);
        assertEquals("往期培训", tabs.getTabAt(1).getText().toString());
        RecyclerView train = list(talking, 0);
        // list(talking, 1) is looked up inside the lambda, so each check reads the second tab's
        // current list.
        StandIn.idleUntil(() -> count(train) == 2 && count(list(talking, 1)) == 2);
        EventsInfoActivity info = open(talking, train, 0);
        assertEquals("体验交流", text(info, R.id.tv_top_left_title));
        assertEquals("社区志愿者培训", text(info, R.id.tv_newinfo_title));
    }

    @Test
    public void anExactPageOfTenThenTheLastPageReplyAndTheListStillRefreshes() throws Exception {
        StubServer.keep("events", 10);
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        StandIn.idleUntil(() -> count(exchange) == 10);
        // This assumes the fragment manager lists the first tab's fragment first; the cast needs
        // that fragment to implement OnRefreshListener.
        Fragment page = eval.getSupportFragmentManager().getFragments().get(0);
        StandIn.pagesEndAt(exchange, 10, (SwipeRefreshLayout.OnRefreshListener) page);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_refresh_widget);
        StandIn.idle();
        // After the end-of-list and refresh steps, the refresh spinner must not be left running.
        StandIn.idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void joinLikeAndCommentOnAnExchangeEvent() throws Exception {
        login("13800000002"); // 一元街
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        StandIn.idleUntil(() -> count(exchange) == 10);
        EventsInfoActivity info = open(eval, exchange, 0);

        // join; a second tap before the answer gets the repeat message
        click(info.findViewById(R.id.sign_up));
        // The second tap comes before the main looper is idled, so the join reply has not arrived
        // yet; the wait accepts the two toasts in either order.
        click(info.findViewById(R.id.sign_up));
        StandIn.idleUntil(() -> ShadowToast.showedToast("报名申请已提交，审核后将会以短信形式通知")
                && ShadowToast.showedToast("您已报名该活动，请勿重复报名"));
        assertEquals("已报名", text(info, R.id.sign_up));

        // like: the count goes up once; the second tap sends nothing
        assertEquals("当前有5人点赞", text(info, R.id.txt_zan));
        click(info.findViewById(R.id.btn_zan));
        StandIn.idleUntil(() -> text(info, R.id.txt_zan).equals("当前有6人点赞"));
        click(info.findViewById(R.id.btn_zan));
        // No reply is awaited here, so one idle is enough; a count still at 6 shows the second tap
        // changed nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前有6人点赞", text(info, R.id.txt_zan));

        // comment: empty, then sent
        click(info.findViewById(R.id.sign_talk_info));
        waitToast("评论不能为空");
        type(info, R.id.et_saying, "我也来参加");
        click(info.findViewById(R.id.sign_talk_info));
        waitToast("评论发表成功");
        // A successful comment empties the input field.
        assertEquals("", text(info, R.id.et_saying));

        // the list refreshed (a tap before the answer opens no old row) and the event opened again: joined,
        // liked (a like is refused), the comment first
        StandIn.tapDuringRefresh(exchange, (SwipeRefreshLayout.OnRefreshListener) eval.getSupportFragmentManager().getFragments().get(0));
        StandIn.idleUntil(() -> count(exchange) == 10);
        StandIn.onePageAt(exchange, 11);
        assertEquals("已报名", text(row(exchange, 0), R.id.checkStatus));
        RecyclerView.ViewHolder reused = exchange.findViewHolderForAdapterPosition(1); // no status: its label hidden
        exchange.getAdapter().bindViewHolder(reused, 0); // then reused for the joined event
        // Binding a row with a status onto a holder whose label was hidden must make the label
        // visible again; otherwise a recycled row would keep the hidden state.
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.checkStatus).getVisibility());
        EventsInfoActivity again = open(eval, exchange, 0);
        assertEquals("已报名", text(again, R.id.sign_up));
        // Comment rows are Maps keyed by "content", and the newest comment comes first at index 0.
        assertEquals("我也来参加", ((Map<?, ?>) ((ListView) again.findViewById(R.id.ls_view)).getAdapter().getItem(0)).get("content"));
        click(again.findViewById(R.id.btn_zan));
        waitToast("您已经点过赞了");

        // an event for another street's residents only
        click(open(eval, exchange, 3).findViewById(R.id.sign_up));
        waitToast("该活动仅限指定街道社区的居民报名");
    }

    @Test
    public void aCommentWithTheEventsQuestionnaireUnansweredAsksForItFirst() throws Exception {
        // The token is kept to check that it appears in the questionnaire URL.
        String token = login("13800000001").getUserToken();
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        StandIn.idleUntil(() -> count(exchange) == 10);
        EventsInfoActivity info = open(eval, exchange, 2);
        type(info, R.id.et_saying, "作品很精彩");
        click(info.findViewById(R.id.sign_talk_info));
        StandIn.idleUntil(() -> dialog(AlertDialog.class) != null);
        AlertDialog prompt = dialog(AlertDialog.class);
        assertEquals("您参与的“邻里书画交流活动“未填写调查问卷，请您填写", message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogQa qa = dialog(DialogQa.class);
        WebView web = qa.findViewById(R.id.wv_qa);
        String url = shadowOf(web).getLastLoadedUrl();
        // Row 2 is event 3, so the URL must carry this user's phone, their token and huodong_id=3.
        assertTrue(url.endsWith("?phone=13800000001&token=" + token + "&huodong_id=3"));
        sendForm(url);
        // Robolectric's WebView loads no pages, so the page-finished callback is called by hand
        // with the success URL; that must close the dialog and show the toast.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.example/api/qa/success");
        assertFalse(qa.isShowing());
        assertTrue(ShadowToast.showedToast("问卷提交成功"));
        waitToast("评论发表成功");
    }

    @Test
    public void aLoginTheCommentCheckDropsIsGoneOnReturnToTheEvent() throws Exception {
        login("13800000001");
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        StandIn.idleUntil(() -> count(exchange) == 10);
        tap(exchange, 0);
        // The ActivityController is kept so that the page's lifecycle can be driven later with
        // pause and resume.
        ActivityController<EventsInfoActivity> page = Robolectric.buildActivity(EventsInfoActivity.class,
                shadowOf(eval).getNextStartedActivity()).setup();
        EventsInfoActivity info = page.get();
        StandIn.start(); // the server has forgotten the session: the check's answer drops the stored login
        type(info, R.id.et_saying, "作品很精彩");
        click(info.findViewById(R.id.sign_talk_info));
        // The check's reply clears the stored login; the test waits for that rather than for any
        // toast.
        StandIn.idleUntil(() -> StandIn.stored().isEmpty());
        // Pausing and resuming makes the page pick up the cleared login, so the next tap asks the
        // user to sign in.
        page.pause().resume();
        click(info.findViewById(R.id.sign_talk_info));
        AlertDialog prompt = dialog(AlertDialog.class);
        assertTrue(prompt != null && info.getString(R.string.please_sign_in_talk).equals(message(prompt)));
    }

    @Test
    public void notLoggedInLoginPromptPastEventOnlyCommentsVideoEventPlayer() throws Exception {
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        RecyclerView exchange = list(eval, 0);
        RecyclerView past = list(eval, 1);
        StandIn.idleUntil(() -> count(exchange) == 10 && count(past) == 2);
        // a refresh that fails stops its spinner, with the message; then one that works
        Fragment pastPage = eval.getSupportFragmentManager().getFragments().get(1);
        StubServer.stop();
        ((SwipeRefreshLayout.OnRefreshListener) pastPage).onRefresh();
        waitToast("网络错误，请稍后重试");
        assertFalse(((SwipeRefreshLayout) pastPage.getView().findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        StandIn.start();
        ((SwipeRefreshLayout.OnRefreshListener) pastPage).onRefresh();
        StandIn.idleUntil(() -> count(past) == 2);
        StandIn.onePageAt(past, 2);
        EventsInfoActivity info = open(eval, exchange, 1);
        // Each pair is a control and the string its prompt must show when no user is logged in.
        for (int[] control : new int[][]{{R.id.sign_up, R.string.please_sign_in}, {R.id.btn_zan, R.string.please_sign_in_zan},
                {R.id.sign_talk_info, R.string.please_sign_in_talk}}) {
            click(info.findViewById(control[0]));
            AlertDialog prompt = dialog(AlertDialog.class);
            assertEquals(info.getString(control[1]), message(prompt));
            // The positive button only closes the prompt; the negative button, used below, starts
            // LoginActivity.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
        }
        click(info.findViewById(R.id.sign_up));
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // event 2 has a video
        ViewGroup body = info.findViewById(R.id.lin_main);
        boolean player = false;
        for (int i = 0; i < body.getChildCount(); i++) {
            // With |=, a single player child anywhere in the body is enough.
            player |= body.getChildAt(i) instanceof JCVideoPlayerStandard;
        }
        assertTrue(player);

        EventsInfoActivity done = open(eval, past, 0);
        // For a past event, joining, liking and the comment input are all GONE; only the comment
        // list (lin_ping) stays visible.
        for (int id : new int[]{R.id.sign_up_info, R.id.lin_zan, R.id.lin_talk_info, R.id.table_events_nothing}) {
            assertEquals(View.GONE, done.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, done.findViewById(R.id.lin_ping).getVisibility());
        ListView comments = done.findViewById(R.id.ls_view);
        assertEquals(2, comments.getAdapter().getCount());
        // the comment list is as tall as its rows, so no comment is cut off
        int rows = 0;
        for (int i = 0; i < 2; i++) {
            View row = comments.getAdapter().getView(i, null, comments);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height; for example, two rows of 100 px with a 2 px divider must give a list height
            // of 204.
            row.measure(0, 0);
            rows += row.getMeasuredHeight() + comments.getDividerHeight();
        }
        assertEquals(rows, comments.getLayoutParams().height);
    }

    private static EvaluationActivity block(int id) throws Exception {
        // Each call builds a new MainActivity and opens the block with the given id from it.
        return StandIn.open(Robolectric.buildActivity(MainActivity.class).setup().get(), id, EvaluationActivity.class);
    }

    /** Taps the list's row and opens the event page it starts. */
    private static EventsInfoActivity open(Activity from, RecyclerView rv, int position) {
        // tap records the started intent on from's shadow, and next builds the page from that
        // intent.
        tap(rv, position);
        return next(from, EventsInfoActivity.class);
    }
}
