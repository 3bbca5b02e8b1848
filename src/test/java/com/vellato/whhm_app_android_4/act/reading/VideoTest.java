/*
 * Robolectric tests of the video tab and of a video's page. The tab fragment comes from
 * StandIn.readingTab(1), and its rows are read and tapped. The VideoInfoActivity that opens is
 * checked for its title, for a player inside fl_video_player, and for a ViewPager with a summary
 * page and an episode page. ShadowMediaPlayer is given media info for an episode's address before
 * playback starts. The private helpers switch to the episode page, list its adapter's items as
 * strings, and find the player's start control by content description.
 */
package com.vellato.whhm_app_android_4.act.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Videos: the list, and a video's page with its player, summary and episodes. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoTabListsVideosAndAnEpisodeSwitchesThePlayer() throws Exception {
        Fragment videos = StandIn.readingTab(1);
        RecyclerView list = StandIn.rows(videos.getView(), R.id.recyclerView, 3);
        // The row's texts come back in view order: title, type, then the summary with its prefix.
        assertEquals(Arrays.asList("老街坊", "电影", "简介：讲述老城区几户邻居互相帮助、共同生活的故事。"),
                StandIn.texts(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(Arrays.asList("江城四季", "电视剧", "简介：三集纪录片，记录江城一年四季的风土人情。"),
                StandIn.texts(list.findViewHolderForAdapterPosition(1).itemView));
        // Row 1 is the three-episode series whose page is checked below.
        StandIn.tap(list, 1);
        VideoInfoActivity info = StandIn.next(videos.getActivity(), VideoInfoActivity.class);
        assertEquals("江城四季", StandIn.text(info, R.id.tv_top_left_title));

        // the player is set to the first address: it plays that
        ViewGroup player = (ViewGroup) ((ViewGroup) info.findViewById(R.id.fl_video_player)).getChildAt(0);
        // Before anything plays, the player already shows the video title followed by the first
        // episode's number.
        assertTrue(StandIn.texts(player).contains("江城四季 第1集"));
        // A 60 s duration is registered for the first episode's address, so the shadow player has
        // media for it when the start control is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetWorkUrl.MainNameURL_Video + "/media/video/2-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        View start = startControl(player);
        // The start control is found by its content description rather than by an id.
        start.performClick();
        StandIn.idle();
        // The start control hides once playback begins, so GONE here means the video is playing.
        assertEquals(View.GONE, start.getVisibility()); // playing
        // No toast means no playback error was reported.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the summary page, then the episodes: a tapped one is set in the player
        ViewPager pages = (ViewPager) info.findViewById(R.id.vp_video_info);
        // Page 0 of the info pager is the summary and page 1 the episode list, as the episodes
        // helper relies on.
        Find_tab_Adapter tabs = (Find_tab_Adapter) pages.getAdapter();
        // The summary view shows the none_br string followed by the video's summary text.
        assertEquals(info.getString(R.string.none_br) + "三集纪录片，记录江城一年四季的风土人情。",
                StandIn.text(tabs.getItem(0).getView(), R.id.txt_summart));
        ListView episodes = episodes(pages);
        assertEquals(Arrays.asList("第1集", "第2集", "第3集"), rows(episodes));
        // Clicking row 1 selects the second episode, whose address must replace the first in the
        // player's url field.
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        assertTrue(StandIn.texts(player).contains("江城四季 第2集"));
        assertEquals(NetWorkUrl.MainNameURL_Video + "/media/video/2-2.mp4", ReflectionHelpers.getField(player, "url"));
        // The start control shows again because switching episodes stops the one that was playing.
        assertEquals(View.VISIBLE, start.getVisibility()); // the first episode stopped
    }

    /** A film has one row, its title, and the player keeps the title as it is; a series numbers its episodes (above). */
    @Test
    public void aFilmHasOneEpisodeRowWithItsTitle() throws Exception {
        // A film is built by hand with type movie and a single url, so the page comes only from
        // the VIDEOINFO extra.
        VideoInfo film = new Gson().fromJson("{\"title\":\"老街坊\",\"type\":\"movie\",\"summary\":\"邻居\",\"url\":[\"/media/film.mp4\"]}",
                VideoInfo.class);
        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class,
                new Intent().putExtra(VideoInfoActivity.VIDEOINFO, film)).setup().get();
        ViewGroup player = (ViewGroup) ((ViewGroup) info.findViewById(R.id.fl_video_player)).getChildAt(0);
        ListView episodes = episodes((ViewPager) info.findViewById(R.id.vp_video_info));
        // A film's only episode row is its plain title, not a numbered episode.
        assertEquals(Arrays.asList("老街坊"), rows(episodes));
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        // After the tap, the player's only text is the title, with no episode number added.
        assertEquals(Arrays.asList("老街坊"), StandIn.texts(player));
    }

    /** Three videos fit in one page: the next page is past the end. */
    @Test
    public void videosStopPagingAtTheLastPage() throws Exception {
        Fragment videos = StandIn.readingTab(1);
        RecyclerView list = StandIn.rows(videos.getView(), R.id.recyclerView, 3);
        // The fragment itself is passed as the refresh listener, since it implements
        // OnRefreshListener.
        StandIn.pagesEndAt(list, 3, (SwipeRefreshLayout.OnRefreshListener) videos);
    }

    /** A drag made while a page is on its way asks for no second one; without the server, a refresh says so. */
    @Test
    public void oneDragAsksOnceAndAFailedLoadSaysSo() throws Exception {
        Fragment videos = StandIn.readingTab(1);
        RecyclerView list = StandIn.rows(videos.getView(), R.id.recyclerView, 3);
        StandIn.onePageForTwoDrags(list, 3);
        // The server is stopped only after the first page loaded, so it is the refresh that fails.
        StubServer.stop();
        ((SwipeRefreshLayout.OnRefreshListener) videos).onRefresh();
        // The failure is reported with the network_error_to_again text.
        StandIn.waitToast(videos.getString(R.string.network_error_to_again));
    }

    private static ListView episodes(ViewPager pages) {
        // Passing false to setCurrentItem switches pages without animation, and idling lets the
        // episode fragment build its view before it is searched.
        pages.setCurrentItem(1, false);
        StandIn.idle();
        return (ListView) ((Find_tab_Adapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.video_info_listview);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are read from the adapter rather than from child views, so rows off screen count
        // too. Each item's toString gives its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i).toString());
        }
        return out;
    }

    private static View startControl(ViewGroup player) {
        ArrayList<View> found = new ArrayList<>();
        // Only content descriptions are matched, and found.get(0) throws if no view in the player
        // carries that description.
        player.findViewsWithText(found, "播放", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }
}
