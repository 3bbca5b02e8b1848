/*
 * Walks the facilities flow from the main screen. It waits for four cached streets, opens the tag
 * page and taps the first tag. It checks that street's two facilities, then opens the first one
 * and checks its texts and its single picture. It closes the detail page with a rightward swipe
 * and the street page with its top-left control. Each step that depends on data arriving later
 * waits with StandIn.idleUntil rather than asserting at once.
 */
package com.vellato.whhm_app_android_4.act.facilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Facilities: the street tags, a street's facilities, and one facility with its pictures. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {

    @Test
    public void aStreetTagListsItsFacilitiesAndOneOpensWithTextAndPictures() throws Exception {
        MainActivity main = StandIn.startMain();
        // the streets are cached at start
        StandIn.idleUntil(() -> LiteOrmManager.getAll(ContentApplication.liteOrm, StreetCommunity.class).size() == 4);
        FacilitiesNewActivity tags = StandIn.open(main, R.id.block_text_facilities, FacilitiesNewActivity.class);
        View flow = tags.findViewById(R.id.id_flowlayout);
        assertEquals(Arrays.asList("大智街", "一元街", "车站街", "球场街", "影剧院", "博物馆", "其它"), StandIn.texts(flow));

        StandIn.click(StandIn.all(flow, TextView.class).get(0));
        FacilitiesListActivity street = StandIn.next(tags, FacilitiesListActivity.class);
        ListView list = (ListView) street.findViewById(R.id.facilites_list_view);
        // Both conditions are needed: performItemClick below uses child 0, which exists only once
        // the adapter is set and two rows are laid out.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The header's two texts come first, then each row's facility name and community.
        assertEquals(Arrays.asList("返回", "大智街", "大智街文化活动中心", "大智社区", "大智街社区图书室", "友益社区"),
                StandIn.texts(street.findViewById(android.R.id.content)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        FacilitiesListInfoActivity facility = StandIn.next(street, FacilitiesListInfoActivity.class);
        List<String> shown = StandIn.texts(facility.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("大智街文化活动中心", "大智社区", "开放时间：每天九点至二十点",
                "活动中心有多功能厅、书画室和舞蹈排练室，居民可以预约使用。")));
        List<ImageView> pictures = StandIn.all(facility.findViewById(R.id.lin_main), ImageView.class);
        assertEquals(1, pictures.size());
        StandIn.opensPictures(facility, pictures.get(0), "http://content.example/media/pic.png");
        // a swipe to the right closes the detail page
        long t = SystemClock.uptimeMillis();
        facility.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        facility.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 202, 0));
        facility.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 205, 0));
        assertTrue(facility.isFinishing());
        StandIn.click(street.findViewById(R.id.top_left_img));
        assertTrue(street.isFinishing());
    }
}
