/*
 * Exercises the reading screen's book tab. It covers the type tabs and the first type's list, a
 * book's detail page, downloading its text to the SD card, opening the reader, paging the list,
 * and what happens with the server stopped or no user stored. firstType is the shared entry point:
 * it waits for three tabs from the server and the first type's ten-row list. Tests that can write
 * under /sdcard record whether the folder already existed and, in finally, remove only the
 * directories they created. A login is arranged by storing a user row with savePhonePassToken
 * instead of going through LoginActivity.
 */
package com.vellato.whhm_app_android_4.act.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.read.ReadingActivity;
import com.vellato.whhm_app_android_4.act.reading.read.ShowBookInfoActivity;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** Books: the type tabs, a book's page, its download behind the login check, and the reader. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    /** Where the app saves a book's text (ShowBookInfoActivity). */
    private static final File SAVED = new File("/sdcard/JAYWH/TXT/江边的早晨.txt");

    @Test
    public void bookTabListsBooksByTypeAndALoggedInReaderGetsTheText() throws Exception {
        Fragment books = StandIn.readingTab(3);
        RecyclerView list = firstType(books);
        assertEquals("江边的早晨", StandIn.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        StandIn.tap(list, 0);
        ShowBookInfoActivity info = StandIn.next(books.getActivity(), ShowBookInfoActivity.class);
        assertTrue(StandIn.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "图书详情", "江边的早晨", "陈晓江", "文学", "长江文艺出版社", "散文 城市 ", "简介：一组写江城清晨的散文。")));

        // logged in (the user's row stored as LoginActivity does), "read" downloads the text and opens the reader
        File top = new File("/sdcard");
        // had records whether /sdcard existed, so finally removes the directories only if this
        // test created them.
        boolean had = top.exists();
        try {
            // The stored user row lets the read button start the download; without it the button
            // shows the login prompt, as downloadAndPlaybackAskToLogInFirst checks.
            LiteOrmManager.savePhonePassToken(ContentApplication.liteOrm, "13800000002", "abc123", "token");
            StandIn.click(info.findViewById(R.id.book_info_read));
            // The download is asynchronous, so the reader is taken only once an activity start has
            // been recorded.
            StandIn.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
            ReadingActivity reader = StandIn.next(info, ReadingActivity.class);
            assertEquals("江边的早晨", StandIn.text(reader, R.id.tv_top_left_title));
            // The reader must show the same text the stub server serves from its data folder,
            // compared after trimming both sides.
            String text = new String(Files.readAllBytes(new File("stubs/server/data/media/books/1.txt").toPath()), StandardCharsets.UTF_8);
            assertEquals(text.trim(), StandIn.text(reader, R.id.tv_book_content).trim());
            StandIn.click(reader.findViewById(R.id.btn_top_left_back));
            assertTrue(reader.isFinishing());
            // another visit finds the saved text: it is not fetched again
            ShowBookInfoActivity again = Robolectric.buildActivity(ShowBookInfoActivity.class, info.getIntent()).setup().get();
            assertEquals(100, ((ActionProcessButton) again.findViewById(R.id.book_info_read)).getProgress());
        } finally {
            // The saved text is always deleted, so the next run starts without it.
            SAVED.delete();
            if (!had) {
                new File("/sdcard/JAYWH/TXT").delete();
                new File("/sdcard/JAYWH").delete();
                top.delete();
            }
        }
    }

    /** 文学 has 11 books: the end of page one loads page two, the end of that the last-page message. */
    @Test
    public void bookPagesLoadAtTheEndUntilTheLastPageAndRefreshStartsOver() throws Exception {
        Fragment books = StandIn.readingTab(3);
        RecyclerView list = firstType(books);
        // The first page holds 10 of the 11 books. Dragging to the end loads the 11th, and
        // pagesEndAt then checks the last page and the refresh through the first type's fragment.
        assertEquals(10, list.getAdapter().getItemCount());
        StandIn.dragToEnd(list);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        Fragment type = ((Find_tab_Adapter) ((ViewPager) books.getView().findViewById(R.id.vp_book_type)).getAdapter()).getItem(0);
        StandIn.pagesEndAt(list, 11, (SwipeRefreshLayout.OnRefreshListener) type);
    }

    /**
     * Without the server: the next page says so and, the server back, the next drag brings that page (a drag while it
     * is on its way asks for none); a failed download shows on the button and opens no reader; nor does a tap on a
     * slide's book not yet fetched.
     */
    @Test
    public void withoutTheServerNothingIsSkippedSavedOrOpened() throws Exception {
        Fragment books = StandIn.readingTab(3);
        RecyclerView list = firstType(books);
        String error = books.getString(R.string.network_error_to_again);
        // With the server stopped, the drag for page two gives the network toast. After
        // StandIn.start, onePageForTwoDrags checks that two drags bring exactly one page, reaching
        // 11 rows.
        StubServer.stop();
        StandIn.dragToEnd(list);
        StandIn.waitToast(error);
        StandIn.start();
        StandIn.onePageForTwoDrags(list, 11);

        StubServer.stop();
        LiteOrmManager.savePhonePassToken(ContentApplication.liteOrm, "13800000002", "abc123", "token");
        // A minimal book parsed from JSON, with a title, no tags and the text path the download
        // uses.
        MsgBookInfo book = new Gson().fromJson("{\"title\":\"江边的早晨\",\"tags\":[],\"txt\":\"/media/books/1.txt\"}", MsgBookInfo.class);
        ShowBookInfoActivity info = Robolectric.buildActivity(ShowBookInfoActivity.class,
                new Intent().putExtra(ShowBookInfoActivity.BOOKINFO, book)).setup().get();
        ActionProcessButton read = (ActionProcessButton) info.findViewById(R.id.book_info_read);
        boolean had = new File("/sdcard").exists();
        try {
            // Two attempts show that each failed download leaves the button clickable again with
            // progress -1 and starts no reader.
            for (int i = 0; i < 2; i++) {
                StandIn.click(read);
                StandIn.idleUntil(read::isClickable);
                assertEquals(-1, read.getProgress());
                assertNull(shadowOf(info).peekNextStartedActivity());
            }
        } finally {
            if (!had) {
                new File("/sdcard/JAYWH/TXT").delete();
                new File("/sdcard/JAYWH").delete();
                new File("/sdcard").delete();
            }
        }
        // A detail page opened from a slide, whose book details were never fetched, starts nothing
        // when read is clicked.
        ShowBookInfoActivity slide = Robolectric.buildActivity(ShowBookInfoActivity.class, new Intent().putExtra(
                ShowBookInfoActivity.MSG, new SlideInfo(5, "t", "1", "read:book", "/book/1", "/media/pic.png"))).setup().get();
        StandIn.click(slide.findViewById(R.id.book_info_read));
        assertNull(shadowOf(slide).peekNextStartedActivity());
    }

    /** Without a stored user, a book is not downloaded and a chapter does not play: the login prompt shows. */
    @Test
    public void downloadAndPlaybackAskToLogInFirst() throws Exception {
        StandIn.start();
        MsgBookInfo book = new Gson().fromJson("{\"title\":\"江边的早晨\",\"tags\":[],\"txt\":\"/media/books/1.txt\"}", MsgBookInfo.class);
        ShowBookInfoActivity info = Robolectric.buildActivity(ShowBookInfoActivity.class,
                new Intent().putExtra(ShowBookInfoActivity.BOOKINFO, book)).setup().get();
        View read = info.findViewById(R.id.book_info_read);
        // No user is stored in this test, so read shows the login prompt.
        StandIn.click(read);
        loginPrompt();
        assertTrue(read.isClickable()); // no download started
        assertNull(shadowOf(info).peekNextStartedActivity());
        // A refused download writes nothing to SAVED.
        assertFalse(SAVED.exists());

        ListenMsg audio = new Gson().fromJson("{\"title\":\"小熊找朋友\",\"content\":[{\"section_txt\":\"第1章 小熊出门\","
                + "\"section_mp3\":\"/media/listen/1-1.mp3\"}]}", ListenMsg.class);
        ListenInfoActivity listen = Robolectric.buildActivity(ListenInfoActivity.class,
                new Intent().putExtra(ListenInfoActivity.BOOKINFO, audio)).setup().get();
        // The chapter list must show its one row before it can be tapped.
        RecyclerView chapters = StandIn.rows(listen.getWindow().getDecorView(), R.id.recycler_chapter, 1);
        StandIn.tap(chapters, 0);
        loginPrompt();
        // The chapter info stays hidden because playback did not start.
        assertEquals(View.GONE, listen.findViewById(R.id.txt_chapter_info).getVisibility());
        // Clearing earlier dialogs makes loginPrompt check the one shown by the play button.
        ShadowAlertDialog.reset();
        StandIn.click(listen.findViewById(R.id.img_music_status));
        // The prompt's negative button leads to LoginActivity; the start is recorded on the
        // application, so that is where it is read.
        loginPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog loginPrompt() {
        // Asserts that the latest AlertDialog is showing with the must-be-login message, and
        // returns it so a caller can press its buttons.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.must_be_login), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The type tabs from the server, then the list of the first type. */
    private static RecyclerView firstType(Fragment books) throws Exception {
        TabLayout types = (TabLayout) books.getView().findViewById(R.id.tab_book_type);
        // The tabs come from the server, so the test waits until all three exist before checking
        // the first and the last.
        StandIn.idleUntil(() -> types.getTabCount() == 3);
        assertEquals("文学", types.getTabAt(0).getText().toString());
        assertEquals("少儿", types.getTabAt(2).getText().toString());
        Fragment first = ((Find_tab_Adapter) ((ViewPager) books.getView().findViewById(R.id.vp_book_type)).getAdapter()).getItem(0);
        // The first type's fragment has a view only once the pager creates it, so its list is
        // taken after that.
        StandIn.idleUntil(() -> first.getView() != null);
        return StandIn.rows(first.getView(), R.id.recyclerView, 10);
    }
}
