package com.vellato.whhm_app_android_4.act.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/** Audio books: the list, the chapters, playback with pause, resume and the next chapter. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /**
     * The first audio book's chapters list; chapter 2 plays, pauses through three seconds,
     * resumes, and its end starts chapter 3.
     */
    @Test
    public void aChapterPlaysPausesResumesAndTheNextFollows() throws Exception {
        Fragment listen = StandIn.readingTab(2);
        RecyclerView books = StandIn.rows(listen.getView(), R.id.listen_book_recycleview, 6);
        assertEquals("小熊找朋友", title(books, 0, R.id.tv_title));
        StandIn.tap(books, 0);
        ListenInfoActivity info = StandIn.next(listen.getActivity(), ListenInfoActivity.class);
        assertEquals("小熊找朋友", StandIn.text(info, R.id.tv_top_left_title));
        RecyclerView chapters = StandIn.rows(info.getWindow().getDecorView(), R.id.recycler_chapter, 3);
        assertEquals("第1节", title(chapters, 0, R.id.txt_chapter));

        // each chapter has its own address, and its audio lasts a second
        for (String chapter : new String[]{"1-2", "1-3"}) {
            // ShadowMediaPlayer prepares only sources it has MediaInfo for. Playback starts at
            // chapter 2, so 1-2 and 1-3 are registered. Each lasts 1000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio-host.example/media/listen/" + chapter + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Playing needs a stored user; without one the login prompt shows.
        LiteOrmManager.savePhonePassToken(ContentApplication.liteOrm, "13800000002", "abc123", "token");
        StandIn.tap(chapters, 1);
        TextView now = (TextView) info.findViewById(R.id.txt_chapter_info);
        View control = info.findViewById(R.id.img_music_status);
        // The row reads 第2节, but the now-playing line shows the chapter's own section text.
        assertEquals("第2章 遇见小兔", now.getText().toString());
        assertEquals(DataSource.toDataSource("http://audio-host.example/media/listen/1-2.mp3"),
                shadowOf((MediaPlayer) ReflectionHelpers.getField(info, "mediaPlayer")).getDataSource());
        assertEquals(R.drawable.ic_pause_circle, shadowOf(control.getBackground()).getCreatedFromResId());

        StandIn.click(control); // pause
        assertEquals(R.drawable.ic_play_circle, shadowOf(control.getBackground()).getCreatedFromResId());
        // 3000 ms paused, three times the chapter's length, must not move playback to the next
        // chapter.
        passes(3000);
        assertEquals("第2章 遇见小兔", now.getText().toString());

        StandIn.click(control); // resume: the rest of the chapter, then the next one
        assertEquals(R.drawable.ic_pause_circle, shadowOf(control.getBackground()).getCreatedFromResId());
        // The one-second chapter ends within 1000 ms of resuming, and its completion starts
        // chapter 3.
        passes(1000);
        assertEquals("第3章 大家一起玩", now.getText().toString());
    }

    /** Six audio books fit in one page: the next page is past the end. */
    @Test
    public void audioBooksStopPagingAtTheLastPage() throws Exception {
        Fragment listen = StandIn.readingTab(2);
        RecyclerView books = StandIn.rows(listen.getView(), R.id.listen_book_recycleview, 6);
        // 6 is the whole list.
        StandIn.pagesEndAt(books, 6, (SwipeRefreshLayout.OnRefreshListener) listen);
    }

    /**
     * A drag made while a page is on its way asks for no second one. Without the server, a refresh says so, stops its
     * spinner and leaves no rows of the list it emptied, and a book opened from a slide says so.
     */
    @Test
    public void oneDragAsksOnceAndAFailedLoadSaysSo() throws Exception {
        Fragment listen = StandIn.readingTab(2);
        RecyclerView books = StandIn.rows(listen.getView(), R.id.listen_book_recycleview, 6);
        StandIn.onePageForTwoDrags(books, 6);

        String error = listen.getString(R.string.network_error_to_again);
        StubServer.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listen).onRefresh();
        StandIn.waitToast(error);
        // The spinner stops even when the load fails.
        assertFalse(((SwipeRefreshLayout) listen.getView().findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        // Lets the emptied list lay out before its rows are counted.
        StandIn.idle();
        assertEquals(0, books.getChildCount()); // no row left whose tap looks up a book no longer in the list

        // Cleared so that the refresh's toast cannot match the next wait.
        ShadowToast.reset();
        // Opened by a slide with the server still down, so fetching /api/read/listenbook/1 fails.
        Robolectric.buildActivity(ListenInfoActivity.class, new Intent().putExtra("MSG",
                new SlideInfo(7, "t", "1", "read:listen", "/api/read/listenbook/1", "/media/pic.png"))).setup();
        StandIn.waitToast(error);
    }

    private static void passes(long millis) {
        // Moves the main looper's clock forward, so events that ShadowMediaPlayer has scheduled
        // within that time run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String title(RecyclerView rv, int row, int id) {
        return StandIn.text(rv.findViewHolderForAdapterPosition(row).itemView, id);
    }
}
