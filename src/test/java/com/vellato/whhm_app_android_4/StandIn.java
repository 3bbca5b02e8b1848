package com.vellato.whhm_app_android_4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.login.UserActivity;
import com.vellato.whhm_app_android_4.act.reading.ScholarlyActivity;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * For the tests: the server stand-in in this process, the main looper run until a condition holds, and the
 * steps a user takes that several tests share.
 */
public final class StandIn {

    /** 李小红, 一元街 天声社区, password abc123. */
    public static final String PHONE = "13800000002";

    /**
     * A check that idleUntil polls; an exception thrown from it ends the wait and reaches the test
     * unchanged.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private StandIn() {
    }

    /** Starts the stand-in afresh from its seed data and points every host the app names at it. */
    public static void start() throws IOException {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper (network answers arrive from other threads) until the condition holds. */
    public static void idleUntil(Condition done) throws Exception {
        // This is a wall-clock limit of 15 s. A condition that never holds fails the test with an
        // AssertionError instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs only what is already queued. The sleep gives the network threads time to
            // post their answers for the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Becomes true once the app's request to a URL holding that path has had its answer or its failure. */
    public static AtomicBoolean answered(String path) {
        // The flag is set on success and on failure alike. It matches any request whose URL
        // contains the path, so a short path can also match other requests.
        AtomicBoolean done = new AtomicBoolean();
        // The listener is never removed, so each call leaves one more listener on the app's queue.
        ContentApplication.mQueue.<Object>addRequestFinishedListener(r -> {
            if (r.getUrl().contains(path)) {
                done.set(true);
            }
        });
        return done;
    }

    // ---- as a user goes: start, tap, type ----

    private static long lastClick;

    /** Taps like a user: xUtils drops a click (@Event) that comes within 300 ms (wall clock) of the one before. */
    public static void click(View v) throws InterruptedException {
        // Example: a last tap at 1000 ms and now 1100 ms gives a wait of 210 ms. The 310 keeps a
        // 10 ms margin past the 300 ms window. lastClick starts at 0, so the first tap never
        // waits.
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        v.performClick();
        // This is static and stays set from one test to the next in the same JVM.
        lastClick = System.currentTimeMillis();
    }

    /** Runs the main looper a little, so posted work and layout passes happen. */
    public static void idle() {
        // This advances the main looper's clock by 50 ms, so delayed work that falls due in that
        // span also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The stand-in, then the main screen. */
    public static MainActivity startMain() throws Exception {
        start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen against a fresh stand-in, once it has cached the streets. */
    public static MainActivity startMainWithStreets() throws Exception {
        MainActivity main = startMain();
        // The wait is on the app's database, not on the screen: the streets count as there once
        // they are stored.
        idleUntil(() -> !LiteOrmManager.getAll(ContentApplication.liteOrm, StreetCommunity.class).isEmpty());
        return main;
    }

    /** The activity the given one started, checked to be of that class, built with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the start
        // after this one. If nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the view and builds the screen it starts. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws InterruptedException {
        click(from.findViewById(viewId));
        return next(from, cls);
    }

    /** Taps the row and returns the dialog it opens. */
    public static Dialog tap(Activity activity, int viewId) throws InterruptedException {
        click(activity.findViewById(viewId));
        // The latest dialog may be an older one if the tap opened none.
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String s) {
        ((EditText) activity.findViewById(id)).setText(s);
    }

    public static void type(Dialog dialog, int id, String s) {
        ((EditText) dialog.findViewById(id)).setText(s);
    }

    public static void waitToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- the user ----

    public static void login(LoginActivity login, String phone, String password) throws InterruptedException {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.bt_login));
    }

    /** Logs in through LoginActivity as the user would; returns the stored user. */
    public static UserInfo login(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, phone, "abc123");
        // A wrong login never finishes the screen, so this ends in the 15 s timeout.
        idleUntil(login::isFinishing);
        // The first stored user is taken as the one just logged in.
        return stored().get(0);
    }

    public static List<UserInfo> stored() {
        return LiteOrmManager.getAll(ContentApplication.liteOrm, UserInfo.class);
    }

    /** The profile screen of 李小红, logged in through the login screen. */
    public static UserActivity profile() throws Exception {
        MainActivity main = startMainWithStreets();
        // Before login the same toolbar button opens the login screen, and after it the profile,
        // so these two steps keep this order.
        LoginActivity login = open(main, R.id.tool_bar_test_right, LoginActivity.class);
        login(login, PHONE, "abc123");
        idleUntil(login::isFinishing);
        UserActivity user = open(main, R.id.tool_bar_test_right, UserActivity.class);
        // The profile's name arrives from the network after the screen is built.
        idleUntil(() -> "李小红".equals(text(user, R.id.text_username)));
        return user;
    }

    /** Sends the web questionnaire's form as the user does: the page's hidden fields and the checked pick of each question. */
    public static void sendForm(String pageUrl) throws Exception {
        String page;
        try (Scanner in = new Scanner(new URL(pageUrl).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole page as one token. An empty page
            // throws NoSuchElementException.
            page = in.useDelimiter("\\A").next();
        }
        // The pattern fixes the attribute order and spacing exactly. Markup written any other way
        // is not matched.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">").matcher(page);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder();
        Matcher input = Pattern.compile("<input type=\"(hidden|radio)\" name=\"([^\"]+)\" value=\"([^\"]*)\"( checked)?>").matcher(page);
        while (input.find()) {
            // Hidden fields are always sent, radios only when checked. A question with no checked
            // pick sends nothing for itself.
            if ("hidden".equals(input.group(1)) || input.group(4) != null) {
                // Values are URL-encoded and names are sent as they stand. The "&" goes only
                // between pairs.
                form.append(form.length() == 0 ? "" : "&").append(input.group(2)).append('=').append(URLEncoder.encode(input.group(3), "UTF-8"));
            }
        }
        // The action is resolved against the page's URL, so a relative action works.
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getResponseCode is the call that waits for the server's answer.
        assertEquals(200, c.getResponseCode());
    }

    /** The main screen's reading block, then the page of the reading screen at that tab. */
    public static Fragment readingTab(int index) throws Exception {
        ScholarlyActivity reading = open(startMain(), R.id.block_text_reading, ScholarlyActivity.class);
        ViewPager pager = (ViewPager) reading.findViewById(R.id.vp_FindFragment_pager);
        // Without smooth scrolling the page is made at the next idle, not over an animation.
        pager.setCurrentItem(index, false);
        idle();
        return ((Find_tab_Adapter) pager.getAdapter()).getItem(index);
    }

    // ---- lists ----

    /** The page's list of a screen with tabs (fragment pages in order). */
    public static RecyclerView list(FragmentActivity a, int page) {
        // Pages are indexed in the fragment manager's list order. Every page must already have its
        // view, or this throws.
        return a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView);
    }

    public static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so a wait can start polling before the list
        // is set up.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Waits until the list in the view has at least n rows laid out. */
    public static RecyclerView rows(View root, int id, int n) throws Exception {
        final RecyclerView rv = (RecyclerView) root.findViewById(id);
        // A count alone is not enough here: the first row must also have a holder, which means it
        // is laid out.
        idleUntil(() -> count(rv) >= n && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    /** The row at that position, brought into view. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // This lets the scroll lay the row out. Without it the holder below is null and the call
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row i of the list. */
    public static void tap(RecyclerView rv, int i) {
        // performClick is called directly, so there is no 300 ms spacing as with click().
        row(rv, i).performClick();
    }

    /** Goes to the list's end and drags it up, as a user does to load the next page. */
    public static void dragToEnd(RecyclerView rv) {
        // The list must have at least one row.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        drag(rv);
    }

    /** Drags the list up where it stands, with no answer taken in meanwhile (at the end: the user stops there again). */
    private static void drag(RecyclerView rv) {
        // The events are dispatched back to back with no looper run between them. Moving the
        // finger 100 px up scrolls the list toward its end.
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        float y = rv.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** The same, then the list settles. */
    public static void scrollToEnd(RecyclerView rv) {
        dragToEnd(rv);
        // Two seconds of looper time lets the scroll settle and delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * At the list's end past the last page: the last-page message, and from then on the message at
     * once without asking the server; a refresh starts over from the first page, with paging again.
     */
    public static void pagesEndAt(RecyclerView rv, int rows, SwipeRefreshLayout.OnRefreshListener list) throws Exception {
        String last = rv.getContext().getString(R.string.last_one);
        // The reset makes the check below see only this drag's message.
        ShadowToast.reset();
        dragToEnd(rv);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(last, ShadowToast.getTextOfLatestToast());
        assertEquals(rows, rv.getAdapter().getItemCount());
        ShadowToast.reset();
        dragToEnd(rv);
        // There is no idle before this check, so the message must come at once, without a request.
        assertEquals(last, ShadowToast.getTextOfLatestToast());

        list.onRefresh();
        // The first page holds at most 10 rows. Example: 12 rows gives 10 here, 2 rows gives 2.
        idleUntil(() -> rv.getAdapter().getItemCount() == Math.min(rows, 10)
                && rv.findViewHolderForAdapterPosition(0) != null);
        onePageAt(rv, rows);
    }

    /** After a refresh, one drag to the end asks for one page: the rows grow to that many, or, past the last page, one message. */
    public static void onePageAt(RecyclerView rv, int rows) throws Exception {
        onePageAfter(rv, rows, false);
    }

    /** Two drags to the end, the second while the first one's page is on its way: still one page is asked for. */
    public static void onePageForTwoDrags(RecyclerView rv, int rows) throws Exception {
        onePageAfter(rv, rows, true);
    }

    private static void onePageAfter(RecyclerView rv, int rows, boolean dragAgain) throws Exception {
        // This is taken before the drag so that growth can be told from a message.
        int first = count(rv);
        ShadowToast.reset();
        dragToEnd(rv);
        if (dragAgain) {
            drag(rv);
        }
        // The wait ends on either outcome: rows added or a message shown.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || count(rv) > first);
        Thread.sleep(300); // a second request, had one been sent, is answered by now
        idle();
        assertEquals(rows, count(rv));
        // Example: 10 rows before and 12 expected means 12 rows and no message. 2 before and 2
        // expected means 2 rows and exactly one message.
        assertEquals(rows > first ? 0 : 1, ShadowToast.shownToastCount());
    }

    /** Pulls to refresh, then, a frame later and before the answer, taps each row still shown (the old list's). */
    public static void tapDuringRefresh(RecyclerView rv, SwipeRefreshLayout.OnRefreshListener list) {
        idle();
        list.onRefresh();
        // This is measured and laid out at the list's present size, straight after onRefresh and
        // before any looper run. The children then show the adapter as onRefresh left it, and the
        // taps land before the answer arrives.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).performClick();
        }
    }

    // ---- what shows ----

    /** The last shown dialog of that type still showing, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later matches overwrite earlier ones, so the last shown match wins. The result is
            // null when none is showing.
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    public static String message(Dialog d) {
        // This works only for dialogs that have a TextView with the platform's message id.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view is skipped along with everything under it. Empty texts are
        // skipped below.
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

    /** The views of that class under the view, in order. */
    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The view itself is included. The search is depth-first, in child order, and ignores
        // visibility, unlike texts.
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
        // The pager must get exactly this one URL.
        assertEquals(Collections.singletonList(url), pager.getIntent().getStringArrayListExtra("image_urls"));
        assertEquals("1/1", text(pager, R.id.tv_top_left_title));
    }
}
