// Stand-in for com.flyco.labelview.LabelView (FlycoLabelView): a text view drawn as a ribbon across its top-left corner.
package com.flyco.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelView extends TextView {
    private static final int LABEL_COLOR = 0xFFFF5722;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(LABEL_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Width of the ribbon, measured across it. */
    private float bandWidth() {
        return getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wrap_content label is made square and large enough for its text along the diagonal.
        textPaint.setTextSize(getTextSize());
        float textWidth = textPaint.measureText(getText().toString());
        int side = (int) Math.ceil((textWidth + 2 * bandWidth()) / Math.sqrt(2));
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float b = Math.min(getWidth(), getHeight());
        if (b <= 0) {
            return;
        }
        float band = bandWidth();
        float a = Math.max(0f, b - band * (float) Math.sqrt(2));
        // The ribbon lies between the diagonals x + y = a and x + y = b.
        path.reset();
        path.moveTo(a, 0);
        path.lineTo(b, 0);
        path.lineTo(0, b);
        path.lineTo(0, a);
        path.close();
        canvas.drawPath(path, bandPaint);

        textPaint.setTextSize(getTextSize());
        float c = (a + b) / 4f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(-45, c, c);
        canvas.drawText(getText().toString(), c, c - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
