/*
 * Robolectric tests of the tourism screen reached from the main screen. Its list shows a header
 * row and then one row per travel entry. A row opens TourismDetailActivity with that entry, a
 * recreated screen keeps one list, and a request that fails after the screen is destroyed causes
 * no crash. The open helper waits until the list has an adapter and more than one child before a
 * test reads it.
 */
package com.vellato.whhm_app_android_4.act.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.Travel.TourismBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** Tourism: the entry on the main screen, the list under its header, and an entry's page. */
@RunWith(RobolectricTestRunner.class)
public class TourismTest {

    @Test
    public void theTourismEntryListsTravelAndOneOpensWithTextAndPictures() throws Exception {
        TourismActivity tourism = open();
        ListView list = (ListView) tourism.findViewById(R.id.block_tourism_listview);
        List<String> shown = StandIn.texts(list);
        // Row 0 is the header, whose text is the tourism_top_info string.
        assertEquals(tourism.getString(R.string.tourism_top_info), shown.get(0)); // the header first
        // The first entry's title and summary follow the header at indexes 1 and 2.
        assertEquals(Arrays.asList("沿江步道半日游", "沿着江边步道走一走，看老建筑，听老故事。"), shown.subList(1, 3));

        // Position 1, the first row under the header, opens the first entry.
        list.performItemClick(list.getChildAt(1), 1, 0);
        TourismDetailActivity detail = StandIn.next(tourism, TourismDetailActivity.class);
        assertTrue(StandIn.texts(detail.findViewById(R.id.lin_main)).containsAll(Arrays.asList(
                "沿江步道半日游", "沿江大道", "沿着江边步道走一走，看老建筑，听老故事。适合全家一起出游。")));
        // The detail page must hold exactly one ImageView, the entry's picture.
        List<ImageView> pictures = StandIn.all(detail.findViewById(R.id.lin_main), ImageView.class);
        assertEquals(1, pictures.size());
        // Tapping that picture is expected to open the pictures with its full address.
        StandIn.opensPictures(detail, pictures.get(0), "http://app-server.example/media/pic.png");
        StandIn.click(detail.findViewById(R.id.img_back));
        assertTrue(detail.isFinishing());
    }

    /** Row n under the header is entry n - 1 of all types in order; the header itself is not an entry. */
    @Test
    public void rowsUnderTheHeaderOpenTheirOwnEntry() throws Exception {
        TourismActivity tourism = open();
        ListView list = (ListView) tourism.findViewById(R.id.block_tourism_listview);
        // isEnabled(0) is false, so the header row is not clickable as an item.
        assertFalse(list.getAdapter().isEnabled(0));
        String[] titles = {"沿江步道半日游", "老城区历史建筑游", "江滩公园", "湖边骑行"};
        // The count is the four entries plus the header.
        assertEquals(titles.length + 1, list.getAdapter().getCount());
        for (int row = 1; row <= titles.length; row++) {
            // The click passes a null view and uses the row as its id. Position row maps to
            // titles[row - 1], e.g. row 3 opens the third title.
            list.performItemClick(null, row, row);
            // The entry travels as a Parcelable extra under TOURISM_BEAN in the intent started
            // last.
            TourismBean bean = shadowOf(tourism).getNextStartedActivity().getParcelableExtra(TourismDetailActivity.TOURISM_BEAN);
            assertEquals(titles[row - 1], bean.getTitle());
        }
    }

    /** Recreated (a turn of the screen), the screen holds its one restored list. */
    @Test
    public void aRecreatedScreenHoldsOneList() throws Exception {
        StandIn.start();
        ActivityController<TourismActivity> screen = Robolectric.buildActivity(TourismActivity.class).setup();
        // recreate destroys and rebuilds the activity, which then restores its saved fragments.
        screen.recreate();
        // Two ListViews under tourism_frag would mean a new fragment was added beside the restored
        // one.
        assertEquals(1, StandIn.all(screen.get().findViewById(R.id.tourism_frag), ListView.class).size());
    }

    /** The user leaves before the list's request fails: no crash. */
    @Test
    public void leavingBeforeTheListFailsIsNoCrash() throws Exception {
        StandIn.start();
        StubServer.stop(); // the network fails
        // The flag is set up before the screen exists, so the final wait covers this screen's
        // request.
        AtomicBoolean failed = StandIn.answered("/api/travel");
        ContentApplication.mQueue.stop(); // a slow network: the request goes out once the screen is gone
        // The whole lifecycle runs to destroy while the queue is stopped, so the request is still
        // pending when the screen is gone.
        Robolectric.buildActivity(TourismActivity.class).setup().pause().stop().destroy();
        // Restarting the queue lets the request run against the stopped server. The test passes if
        // its failure arrives without throwing.
        ContentApplication.mQueue.start();
        StandIn.idleUntil(failed::get);
    }

    private static TourismActivity open() throws Exception {
        TourismActivity tourism = StandIn.open(StandIn.startMain(), R.id.tourism_text_tourism, TourismActivity.class);
        ListView list = (ListView) tourism.findViewById(R.id.block_tourism_listview);
        // More than one child means rows below the header have been laid out.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return tourism;
    }
}
