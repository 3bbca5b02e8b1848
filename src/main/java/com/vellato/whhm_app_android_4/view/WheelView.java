/*
 * Draws a vertical picker of strings whose state is a pixel scroll offset, and keeps selected as
 * the row nearest that offset. Touch moves call scrollTo directly. On release or cancel a target
 * row is chosen and snapTo animates there, feeding each frame back through scrollTo, so selecting
 * fires as rows pass the centre and endSelect fires when the animation completes. setData,
 * setDefault, a new touch and detaching each cancel a running snap first, so a stale animation
 * cannot move the wheel or report an end.
 */
package com.vellato.whhm_app_android_4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动滚动，松手后停在最近的一项，选中项显示在中间两条线之间。
 * 滚动中经过的项通过selecting通知，停稳后的项通过endSelect通知。
 */
public class WheelView extends View {

    /**
     * 可见的行数，选中行在正中
     */
    private static final int ITEM_NUMBER = 5;

    private List<String> itemList = new ArrayList<>();
    /**
     * 当前选中的下标
     */
    private int selected = 0;
    /**
     * Scroll position in pixels: item i sits on the centre line when scrollPos == i * itemHeight.
     */
    private float scrollPos = 0;

    /**
     * Row pitch in pixels, 40dp converted in the constructor. Every rest position is a multiple of
     * it; at density 2, row 3 is centred at scrollPos 240.
     */
    private float itemHeight;
    private float normalTextSize;
    private float selectedTextSize;
    private int normalTextColor = 0xFF999999;
    private int selectedTextColor = 0xFF333333;
    private int lineColor = 0xFFCCCCCC;

    private Paint textPaint;
    private Paint linePaint;

    /**
     * lastY is the previous event's y, used for incremental scrolling. downY is where the finger
     * went down and is used only for the touch slop test.
     */
    private float lastY;
    private float downY;
    /**
     * Set once the finger has moved beyond touchSlop from downY. Until then moves do not scroll,
     * and a release snaps without any fling.
     */
    private boolean isDragging = false;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Obtained lazily on the first event of a gesture and recycled on up or cancel, so each
     * gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * Holds the latest snap animation. stopSnap cancels it if it is running and clears the field.
     */
    private ValueAnimator snapAnimator;

    private OnSelectListener onSelectListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        // These are the platform's scaled slop and fling thresholds, so the drag and fling limits
        // match other scrolling views on the device.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * 设置数据，选中项回到第一项
     */
    public void setData(List<String> list) {
        // A running snap is cancelled first; otherwise its next frame would call scrollTo and
        // report an index into the new list.
        stopSnap();
        itemList = list;
        selected = 0;
        scrollPos = 0;
        // requestLayout is needed because onMeasure sizes the width from the longest string.
        requestLayout();
        invalidate();
    }

    /**
     * 直接选中某项，不触发监听；下标超出范围时不做改变
     */
    public void setDefault(int index) {
        if (index < 0 || index > itemList.size() - 1) {
            return;
        }
        stopSnap();
        selected = index;
        // scrollPos is moved along with selected so the next draw and drag start from this row
        // instead of the old offset.
        scrollPos = index * itemHeight;
        invalidate();
    }

    /**
     * 当前选中项的文字，没有数据时为空字符串
     */
    public String getSelectedText() {
        if (selected < 0 || selected >= itemList.size()) {
            return "";
        }
        return itemList.get(selected);
    }

    public int getListSize() {
        return itemList.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits ITEM_NUMBER rows plus padding; 40dp rows at density 2 give 400 pixels
        // before padding.
        int wantHeight = (int) (itemHeight * ITEM_NUMBER) + getPaddingTop() + getPaddingBottom();
        // Text is measured at the selected size, the largest size the paint uses, so the widest
        // centred row fits. One row height is then added as side margin.
        textPaint.setTextSize(selectedTextSize);
        float maxText = 0;
        for (String s : itemList) {
            maxText = Math.max(maxText, textPaint.measureText(s));
        }
        int wantWidth = (int) (maxText + itemHeight) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is the middle of the padded area. With height 400, top padding 20 and bottom
        // padding 0, centerY is 210.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;

        // the two lines that frame the selected row
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(), centerY + itemHeight / 2, linePaint);

        if (itemList.isEmpty()) {
            return;
        }
        // Integer division makes ITEM_NUMBER / 2 equal to 2, so half is 3. That draws one row
        // beyond the visible ones on each side, to cover rows that are only partly shown.
        float half = ITEM_NUMBER / 2 + 1;
        // Example: with itemHeight 80 and scrollPos 200, scrollPos / itemHeight is 2.5. first is
        // floor(-0.5) = -1, clamped to 0; last is ceil(5.5) = 6, capped at the last index.
        int first = Math.max(0, (int) Math.floor(scrollPos / itemHeight - half));
        int last = Math.min(itemList.size() - 1, (int) Math.ceil(scrollPos / itemHeight + half));
        for (int i = first; i <= last; i++) {
            // Signed offset of row i from the centre line. Rows before the selected one are
            // negative and are drawn above centerY.
            float distance = i * itemHeight - scrollPos;
            // ratio is 0 on the centre line and reaches 1 one full row away, so only rows within a
            // row of the centre get in-between sizes. Half a row away gives 16.5sp.
            float ratio = Math.min(1f, Math.abs(distance) / itemHeight);
            // Rows grow and darken as they near the centre line, and fade towards the edges.
            textPaint.setTextSize(selectedTextSize - (selectedTextSize - normalTextSize) * ratio);
            // The dark colour switches at half a row, the same point where rounding in scrollTo
            // changes selected.
            textPaint.setColor(ratio < 0.5f ? selectedTextColor : normalTextColor);
            // edge measures distance in units of three rows. The outermost visible rows, two rows
            // out, get edge 2/3 and an alpha of about 119. The 0.15 floor keeps rows further out
            // at an alpha of at least 38.
            float edge = Math.abs(distance) / (itemHeight * (ITEM_NUMBER / 2f + 0.5f));
            textPaint.setAlpha((int) (255 * Math.max(0.15f, 1f - edge * 0.8f)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative in FontMetrics, so subtracting half of ascent + descent puts the
            // text's vertical middle on the row centre.
            float baseline = centerY + distance - (fm.ascent + fm.descent) / 2;
            canvas.drawText(itemList.get(i), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, including on the down event, leaves the whole gesture to the
        // parent.
        if (itemList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                if (getParent() != null) {
                    // Keeps a parent from taking over the vertical drag in the middle of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = event.getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Scrolling starts only after the slop is crossed, so a tap does not move the
                // wheel. Because lastY follows every move, the slop distance itself is never
                // applied as scroll.
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moving the finger up lowers y, so lastY - y is positive and the wheel
                    // advances towards later rows.
                    scrollTo(scrollPos + (lastY - y));
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Units of 1000 give the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                float target = scrollPos;
                // An upward fling has negative velocity, so subtracting it moves the target
                // towards later rows. A velocity of -2000 px/s adds 400 px, which is five rows at
                // 80 px.
                if (isDragging && Math.abs(velocity) > minFlingVelocity) {
                    // A fling carries on for about a fifth of a second's worth of its speed.
                    target -= velocity * 0.2f;
                }
                releaseTracker();
                // Rounds to the nearest row. snapTo clamps the result into the list, so a long
                // fling past the end stops at the last row.
                snapTo(Math.round(target / itemHeight));
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                // A cancelled gesture gets no fling. It snaps to the row nearest where it stopped
                // and still reports endSelect.
                snapTo(Math.round(scrollPos / itemHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the wheel, kept within the first and last row, and reports a new centre row through
     * selecting.
     */
    private void scrollTo(float pos) {
        // Clamping keeps scrollPos between row 0 and the last row, so for a non-empty list the
        // rounded index below is a valid position.
        float max = (itemList.size() - 1) * itemHeight;
        scrollPos = Math.max(0, Math.min(max, pos));
        // With itemHeight 80, scrollPos 119 rounds to row 1 and 120 rounds to row 2.
        int index = Math.round(scrollPos / itemHeight);
        if (index != selected) {
            selected = index;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, itemList.get(selected));
            }
        }
        invalidate();
    }

    /**
     * Animates to the given row, then reports it through endSelect.
     */
    private void snapTo(int index) {
        // Clamps the row so that a fling's target stays inside the list.
        final int target = Math.max(0, Math.min(itemList.size() - 1, index));
        float distance = Math.abs(target * itemHeight - scrollPos);
        // Duration is 120 ms plus 60 ms per row of travel, capped at 600 ms. A 3-row snap takes
        // 300 ms, and a snap of 8 rows or more takes 600 ms.
        long duration = (long) Math.min(600, 120 + distance / itemHeight * 60);
        snapAnimator = ValueAnimator.ofFloat(scrollPos, target * itemHeight);
        snapAnimator.setDuration(duration);
        snapAnimator.setInterpolator(new DecelerateInterpolator());
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through scrollTo, so selecting still fires as rows pass the
                // centre during the snap.
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel also triggers onAnimationEnd, so this flag keeps a cancelled snap from
            // jumping to its target and reporting endSelect.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Sets the exact final offset and index directly before reporting, so endSelect
                // carries the target row and the wheel rests exactly on it.
                scrollPos = target * itemHeight;
                selected = target;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, itemList.get(selected));
                }
            }
        });
        snapAnimator.start();
    }

    private void stopSnap() {
        // The field is cleared whether or not the animator was still running, so a finished
        // animator is not kept.
        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        snapAnimator = null;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the snap before detaching so its frames stop calling scrollTo and invalidate once
        // the view has left the window.
        stopSnap();
        super.onDetachedFromWindow();
    }

    /**
     * 选择监听：id为选中项下标，text为选中项文字
     */
    public interface OnSelectListener {
        /**
         * 滚动停止，选中项确定
         */
        void endSelect(int id, String text);

        /**
         * 滚动中经过某项
         */
        void selecting(int id, String text);
    }
}
