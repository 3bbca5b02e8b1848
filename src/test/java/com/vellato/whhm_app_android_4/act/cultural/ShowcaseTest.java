package com.vellato.whhm_app_android_4.act.cultural;

import static com.vellato.whhm_app_android_4.StandIn.count;
import static com.vellato.whhm_app_android_4.StandIn.list;
import static com.vellato.whhm_app_android_4.StandIn.next;
import static com.vellato.whhm_app_android_4.StandIn.open;
import static com.vellato.whhm_app_android_4.StandIn.scrollToEnd;
import static com.vellato.whhm_app_android_4.StandIn.startMain;
import static com.vellato.whhm_app_android_4.StandIn.tap;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static com.vellato.whhm_app_android_4.StandIn.waitToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The community showcase from the main screen's block to the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {

    @Test
    public void tabsPagedListsRefreshDetailAndPictures() throws Exception {
        CulturalActivity cultural = open(startMain(), R.id.block_text_cultural, CulturalActivity.class);
        TabLayout tabs = cultural.findViewById(R.id.tab_FindFragment_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals("风采展示 社区简介", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());

        RecyclerView show = list(cultural, 0);
        RecyclerView intro = list(cultural, 1);
        // The showcase tab's first page is 10 rows, and the intro tab shows 3.
        StandIn.idleUntil(() -> count(show) == 10 && count(intro) == 3);
        // the end of the list loads the next page, once though the list stops there twice before it comes;
        // past the last page: "no more"
        StandIn.onePageForTwoDrags(show, 12);
        scrollToEnd(show);
        waitToast("已经是最后一页了");
        // pull to refresh starts again from the first page; the old rows are gone at once, so a tap opens none
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) cultural.getSupportFragmentManager().getFragments().get(0);
        StandIn.tapDuringRefresh(show, refresh);
        StandIn.idleUntil(() -> count(show) == 10);
        // a page that fails: the message, and the next stop at the end asks for that page again
        StubServer.stop();
        StandIn.dragToEnd(show);
        waitToast("网络错误，请稍后重试");
        StandIn.start();
        StandIn.onePageAt(show, 12);

        // a tapped item: its detail, and a tapped picture opens the viewer at that picture
        tap(show, 0);
        Activity info = next(cultural, CulturalInfoActivity.class);
        assertEquals("风采展示", text(info, R.id.tv_top_left_title));
        assertEquals("社区邻里文化节掠影", text(info, R.id.tv_newinfo_title));
        // The expected text keeps its leading space.
        assertEquals(" 2017-04-02", text(info, R.id.tv_date));
        assertEquals("大智街道", text(info, R.id.tv_author));
        ViewGroup body = info.findViewById(R.id.lin_main);
        View picture = null;
        StringBuilder words = new StringBuilder();
        // The body's TextViews are joined in order, and the last ImageView is kept as the picture.
        for (int i = 0; i < body.getChildCount(); i++) {
            View v = body.getChildAt(i);
            if (v instanceof ImageView) {
                picture = v;
            } else if (v instanceof TextView) {
                words.append(((TextView) v).getText());
            }
        }
        assertEquals("邻里文化节在社区广场举行，居民们带来了歌舞、书法和手工作品，现场热闹非凡。欢迎更多居民朋友参与进来。",
                words.toString());
        // If the body has no ImageView, picture is null and this throws.
        picture.performClick();
        Activity pager = next(info, ImagePagerActivity.class);
        assertEquals("1/1", text(pager, R.id.tv_top_left_title));
        assertEquals(1, ((ViewGroup) pager.findViewById(R.id.image_pager)).getChildCount());
    }
}
