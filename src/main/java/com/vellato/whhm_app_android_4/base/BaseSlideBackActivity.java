package com.vellato.whhm_app_android_4.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可向右滑动关闭的界面基类
 */
public class BaseSlideBackActivity extends BaseActivity {

    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the 100dp threshold into pixels: at density 2.0 a swipe needs more than 200px.
        final float density = getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can pass a null first event when it missed the down event.
                if (e1 == null || e2 == null) {
                    return false;
                }
                // Raw coordinates are screen-based, so the distance ignores scrolling inside the
                // views.
                float dx = e2.getRawX() - e1.getRawX();
                float dy = e2.getRawY() - e1.getRawY();
                // A swipe counts when it goes right at least 100dp and more sideways than up or
                // down, so scrolling the page vertically never closes it.
                if (dx > 100 * density && Math.abs(dx) > Math.abs(dy) * 2) {
                    // Example: dx 250px with dy 100px passes (250 > 200); with dy 130px it fails.
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The gesture is watched before the views get the touch, so it works over scroll views too;
     * the views still receive every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
