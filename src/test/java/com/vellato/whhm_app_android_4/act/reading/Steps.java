package com.vellato.whhm_app_android_4.act.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Steps a user takes, shared by the reading, facilities and tourism tests. */
public final class Steps {

    private Steps() {
    }

    /** The stand-in, then the main screen. */
    public static MainActivity main() throws Exception {
        StandIn.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity the given one started, checked to be of that class, built with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The main screen's reading block, then the page of the reading screen at that tab. */
    public static Fragment readingTab(int index) throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.block_text_reading));
        ScholarlyActivity reading = next(main, ScholarlyActivity.class);
        ViewPager pager = (ViewPager) reading.findViewById(R.id.vp_FindFragment_pager);
        pager.setCurrentItem(index, false);
        idle();
        return ((Find_tab_Adapter) pager.getAdapter()).getItem(index);
    }

    private static long lastClick;

    /**
     * Taps the view. xUtils drops a tap (@Event) that comes less than 300 ms of wall-clock time after
     * the one before, so this waits as long as a user's hand would.
     */
    public static void click(View v) throws InterruptedException {
        long wait = lastClick + 310 - System.nanoTime() / 1000000;
        if (wait > 0) {
            Thread.sleep(wait);
        }
        v.performClick();
        lastClick = System.nanoTime() / 1000000;
    }

    /** Runs the main looper a little, so posted work and layout passes happen. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until the list in the view has at least n rows laid out. */
    public static RecyclerView rows(View root, int id, int n) throws Exception {
        final RecyclerView rv = (RecyclerView) root.findViewById(id);
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n
                && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    /** Taps row i of the list. */
    public static void tap(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Goes to the list's end and drags it up, as a user does to load the next page. */
    public static void dragToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        float y = rv.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /**
     * At the list's end past the last page: the last-page message, and from then on the message at
     * once without asking the server; a refresh starts over from the first page, with paging again.
     */
    public static void pagesEndAt(RecyclerView rv, int rows, SwipeRefreshLayout.OnRefreshListener list) throws Exception {
        String last = rv.getContext().getString(R.string.last_one);
        ShadowToast.reset();
        dragToEnd(rv);
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(last, ShadowToast.getTextOfLatestToast());
        assertEquals(rows, rv.getAdapter().getItemCount());
        ShadowToast.reset();
        dragToEnd(rv);
        assertEquals(last, ShadowToast.getTextOfLatestToast());

        list.onRefresh();
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == Math.min(rows, 10)
                && rv.findViewHolderForAdapterPosition(0) != null);
        ShadowToast.reset();
        dragToEnd(rv);
        assertNull(ShadowToast.getTextOfLatestToast());
        int first = rv.getAdapter().getItemCount();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || rv.getAdapter().getItemCount() > first);
    }

    /** The views of that class under the view, in order. */
    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** A tapped picture opens the picture pager at that picture: its title counts it among them all. */
    public static void opensPictures(Activity from, View picture, String url) throws Exception {
        click(picture);
        ImagePagerActivity pager = next(from, ImagePagerActivity.class);
        assertEquals(Collections.singletonList(url), pager.getIntent().getStringArrayListExtra("image_urls"));
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_top_left_title)).getText().toString());
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
