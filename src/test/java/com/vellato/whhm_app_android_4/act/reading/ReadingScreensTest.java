/*
 * Robolectric tests of the reading section. They cover the screen opened from the main screen's
 * reading block and its four tabs, and the recommendation page, whose lists and "more" links each
 * open another screen. They also cover the web reading page with and without a network, the
 * edit-user screen's title, and RecommendAdapter on its own. Activities are built with Robolectric
 * and their views are reached by resource id. The first test relies on StandIn helpers to start
 * the main screen, tap rows and get the activity started next. The adapter test feeds
 * RecommendAdapter lists parsed with Gson and binds its holders by hand.
 */
package com.vellato.whhm_app_android_4.act.reading;

import static com.vellato.whhm_app_android_4.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.login.EditUserActivity;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenFragment;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.read.BookFragment;
import com.vellato.whhm_app_android_4.act.reading.read.ShowBookInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.recommend.RecommendAdapter;
import com.vellato.whhm_app_android_4.act.reading.recommend.RecommendFragment;
import com.vellato.whhm_app_android_4.act.reading.video.VideoFragment;
import com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The reading screen from the main screen's block, its recommendations, and the two screens opened directly. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {

    @Test
    public void readingBlockShowsFourTabsAndRecommendationsThatOpen() throws Exception {
        // The reading screen is reached through the main screen's reading block, as the class
        // comment describes, rather than built directly.
        ScholarlyActivity reading = StandIn.open(StandIn.startMain(), R.id.block_text_reading, ScholarlyActivity.class);
        assertEquals("数字阅读", text(reading.findViewById(R.id.top_layout), R.id.tv_top_left_title));
        TabLayout tabs = (TabLayout) reading.findViewById(R.id.tab_FindFragment_title);
        // The tab titles are read from the reading_book_tab string array, so index i of the array
        // is compared with tab i rather than with fixed text.
        String[] titles = reading.getResources().getStringArray(R.array.reading_book_tab);
        assertEquals(4, tabs.getTabCount());
        Find_tab_Adapter pages = (Find_tab_Adapter) ((ViewPager) reading.findViewById(R.id.vp_FindFragment_pager)).getAdapter();
        // Expected page class for each tab position: 0 recommendations, 1 videos, 2 audio books, 3
        // books. The other tests open tabs 1 and 2 through readingTab with the same indices.
        Class<?>[] kinds = {RecommendFragment.class, VideoFragment.class, ListenFragment.class, BookFragment.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Each page is checked only by its class, so the pager adapter's page order must match
            // the tab order for this to pass.
            assertEquals(kinds[i], pages.getItem(i).getClass());
        }

        // each kind of recommendation shows its items, and a tap opens that item's screen
        View page = pages.getItem(0).getView();
        // Four parallel arrays indexed by k (0 books, 1 audio books, 2 videos). Each gives the
        // list's id, the screen its tap opens, the id of that screen's title view and the expected
        // first title.
        int[] lists = {R.id.recommend_picbook_recycle_view, R.id.recommend_listenbook_recycle_view, R.id.recommend_video_recycle_view};
        Class<?>[] screens = {ShowBookInfoActivity.class, ListenInfoActivity.class, VideoInfoActivity.class};
        // The book screen shows its title in book_title, while the audio and video screens put it
        // in the top bar's tv_top_left_title.
        int[] titleIds = {R.id.book_title, R.id.tv_top_left_title, R.id.tv_top_left_title};
        String[] first = {"江边的早晨", "小熊找朋友", "老街坊"};
        for (int k = 0; k < 3; k++) {
            // A row count of 1 is asked for because only row 0 is read and tapped.
            RecyclerView rv = StandIn.rows(page, lists[k], 1);
            assertEquals(first[k], text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
            StandIn.tap(rv, 0);
            // The cast from Class<?> is unchecked, but every entry of screens is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            android.app.Activity shown = StandIn.next(reading, (Class<android.app.Activity>) screens[k]);
            // The title read from row 0 must reach the opened screen, which shows that the tapped
            // item is the one passed on.
            assertEquals(first[k], text(shown, titleIds[k]));
        }

        // each "more" opens the full list of that kind
        int[] more = {R.id.recommend_picbook_more_textview, R.id.recommend_listenbook_more_textview, R.id.recommend_video_more_textview};
        // names and full are indexed like more: for kind k, the title of the full-list screen and
        // the fragment class it must host.
        String[] names = {"图书", "听书", "视频"};
        Class<?>[] full = {BookFragment.class, ListenFragment.class, VideoFragment.class};
        for (int k = 0; k < 3; k++) {
            StandIn.click(page.findViewById(more[k]));
            ScholarlyInfoActivity info = StandIn.next(reading, ScholarlyInfoActivity.class);
            assertEquals(names[k], text(info, R.id.tv_top_left_title));
            // ScholarlyInfoActivity hosts the chosen list as a fragment in show_allinfo_fragment,
            // and that fragment's class tells which kind was opened.
            assertEquals(full[k], info.getSupportFragmentManager().findFragmentById(R.id.show_allinfo_fragment).getClass());
        }

        // recreated, e.g. on rotation, the list screen keeps its one list
        ActivityController<ScholarlyInfoActivity> listen = Robolectric.buildActivity(ScholarlyInfoActivity.class,
                new Intent().putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.LISTEN)).setup().recreate();
        // getFragments() can hold null entries, so they are filtered out before counting. A count
        // of 2 would mean the recreated activity added a new list on top of the restored one.
        assertEquals(1, listen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    @Test
    public void webReadingPageLoadsItsAddressAndEditUserShowsItsTitle() throws Exception {
        // without a network at start: no loading dialog stays up; the no-network bar opens the settings, and its
        // refresh loads the page once there is a network
        ContentApplication.IsNetWorkAvailable = false;
        // IsNetWorkAvailable is a static flag set before setup, so the screen is created in its
        // offline state.
        ReadingActivity offline = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        WebView page = (WebView) offline.findViewById(R.id.reading_webview);
        View bar = offline.findViewById(R.id.lin_reading_IsNetWork);
        // No ProgressDialog may be left showing while offline, and no URL may have been loaded
        // yet.
        assertNull(StandIn.dialog(ProgressDialog.class));
        assertNull(shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());
        StandIn.click(offline.findViewById(R.id.tv_reading_setting));
        // The settings link is recognised by the action of the intent it starts,
        // Settings.ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        StandIn.click(offline.findViewById(R.id.tv_reading_refersh));
        // Idling lets work posted by the refresh finish before the loaded URL and the bar's
        // visibility are checked.
        StandIn.idle();
        assertEquals(NetWorkUrl.READING_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());

        // This second screen is built with no further change to the flag, and it must load
        // READING_URL during setup.
        ReadingActivity web = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        assertEquals(NetWorkUrl.READING_URL, shadowOf((WebView) web.findViewById(R.id.reading_webview)).getLastLoadedUrl());
        // The top bar's back view finishes the activity.
        StandIn.click(web.findViewById(R.id.iv_top_left_back));
        assertTrue(web.isFinishing());

        Context app = RuntimeEnvironment.getApplication();
        // The TITLE extra is a string resource id, not text, so the expected title is resolved
        // with getString.
        Intent intent = new Intent(app, EditUserActivity.class).putExtra("TITLE", R.string.edit_job);
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.edit_job), text(edit, R.id.tv_title));
        // img_brak is this screen's back view; clicking it finishes the activity.
        StandIn.click(edit.findViewById(R.id.img_brak));
        assertTrue(edit.isFinishing());
    }

    /** Kind 1 reads only the books, 2 only the audio books, 3 only the videos; any other kind shows nothing. */
    @SuppressWarnings("unchecked")
    @Test
    public void recommendAdapterShowsOnlyTheListOfItsKind() {
        Context app = RuntimeEnvironment.getApplication();
        // The lists hold one, two and three items, so counts of 1, 2 and 3 show which list each
        // adapter read.
        List<MsgBookInfo> books = parse("[{'title':'书一','img':'/b.png'}]", new TypeToken<List<MsgBookInfo>>() { });
        List<ListenMsg> listen = parse("[{'title':'听一'},{'title':'听二','img':'/l.png'}]", new TypeToken<List<ListenMsg>>() { });
        List<VideoInfo> videos = parse("[{'title':'影一'},{'title':'影二'},{'title':'影三','img':'/v.png'}]",
                new TypeToken<List<VideoInfo>>() { });
        // Each adapter gets its kind and only its own list, with the other two null, so kinds 1 to
        // 3 must not read the lists they are not given.
        RecommendAdapter[] adapters = {new RecommendAdapter(app, 1, books, null, null),
                new RecommendAdapter(app, 2, null, listen, null), new RecommendAdapter(app, 3, null, null, videos)};
        // Adapter k binds position k, the last item of its list. For example, k = 1 binds the
        // second audio book.
        String[] last = {"书一", "听二", "影三"};
        // The cover's tag must hold the item's img path joined to the content host, e.g. the path
        // /b.png yields the first entry.
        String[] img = {"http://content.example/b.png", "http://content.example/l.png", "http://content.example/v.png"};
        for (int k = 0; k < 3; k++) {
            // Each holder is created in a fresh RecyclerView with a three-column GridLayoutManager
            // to act as its parent.
            RecyclerView parent = new RecyclerView(app);
            parent.setLayoutManager(new GridLayoutManager(app, 3));
            assertEquals(k + 1, adapters[k].getItemCount());
            // The raw type lets createViewHolder and bindViewHolder be called without naming the
            // adapter's holder type.
            @SuppressWarnings("rawtypes")
            RecyclerView.Adapter raw = adapters[k];
            RecyclerView.ViewHolder holder = raw.createViewHolder(parent, 0);
            raw.bindViewHolder(holder, k);
            assertEquals(last[k], text(holder.itemView, R.id.tv_title));
            assertEquals(img[k], holder.itemView.findViewById(R.id.img_cover).getTag());
        }
        // Kind 4 is given all three lists yet counts 0, so a kind outside 1 to 3 shows nothing
        // even with data.
        assertEquals(0, new RecommendAdapter(app, 4, books, listen, videos).getItemCount());
    }

    /**
     * Single quotes are turned into double quotes so the JSON can be written inline. The TypeToken
     * carries the generic list type for Gson.
     */
    private static <T> T parse(String json, TypeToken<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }
}
