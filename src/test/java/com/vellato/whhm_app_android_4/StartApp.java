/*
 * Drives one Robolectric run from launch to the main screen. It starts the StandIn server and
 * builds WelcomeActivity. It checks that WelcomeActivity starts MainActivity, then builds
 * MainActivity from that same intent. It waits for the carousel to show a picture and gives the
 * loaders a fixed time to finish. It then copies the window's pixels into a PNG and prints a flat
 * list of the visible texts and pictures. The recursive helpers count and show walk the view tree
 * in the same order, and each looks only at views that are shown.
 */
package com.vellato.whhm_app_android_4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.main.MainActivity;
import com.vellato.whhm_app_android_4.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the app as a user would (README: "Start the app"): the server stand-in, then WelcomeActivity on
 * Robolectric, then the main screen it opens; saves a screenshot under target/ and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        // setup() takes the activity through create, start and resume, so any startActivity call
        // made there is recorded on its shadow; if none is made, next is null and the following
        // line throws.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from next rather than a bare MainActivity intent hands the main screen whatever
        // extras WelcomeActivity put on it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the carousel is filled from /api/slide, the bottom pictures from /api/recommends
        StandIn.idleUntil(() -> count(main.findViewById(R.id.frg_main_silde), ImageView.class) > 0);
        // This checks no condition: 100 rounds of idling with a 20 ms sleep give roughly two
        // seconds for work on other threads to post its results back to the main looper before the
        // picture is taken.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Set immediately before PixelCopy.request so that it is in effect for that call.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a view that was never measured has
        // width 0, and createBitmap rejects that.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // -1 is a sentinel, because PixelCopy result codes are never negative (success is 0); the
        // next wait ends once the callback has stored any code.
        AtomicInteger result = new AtomicInteger(-1);
        PixelCopy.request(main.getWindow(), bmp, result::set, new Handler(Looper.getMainLooper()));
        StandIn.idleUntil(() -> result.get() != -1);
        // Without the app.buildDir property, the file goes into a relative target directory.
        File out = new File(System.getProperty("app.buildDir", "target"), "main_screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        System.out.println("the main screen shows:");
        show(root, "  ");
    }

    private static int count(View v, Class<?> type) {
        // isShown is false when any ancestor is hidden, so views under a GONE parent add 0,
        // although the recursion still visits them.
        int n = type.isInstance(v) && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), type);
            }
        }
        return n;
    }

    private static void show(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        // A non-empty TextView is printed as text; only an ImageView with a drawable counts as a
        // picture. The indent is passed through unchanged, so nested views print at one level.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) v).getText());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            System.out.println(indent + "picture " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
