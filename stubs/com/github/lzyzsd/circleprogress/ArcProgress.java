// Stands in for ArcProgress of the library com.github.lzyzsd:circleprogress (package
// com.github.lzyzsd.circleprogress), not served here. Only what the app calls:
// getFinishedStrokeColor()/setFinishedStrokeColor(int) and getProgress()/setProgress(float), which an
// ObjectAnimator animates as the property "progress". Draws an open arc (gap at the bottom): the whole arc
// in a light grey, and the part for the progress (0..100) in the finished colour. It draws no text; the
// screen lays its own text over it.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ArcProgress extends View {

    /**
     * The maximum is fixed at 100 in this stub, whereas the library's ArcProgress lets it be
     * changed with setMax.
     */
    private static final float MAX = 100f;
    /** Sweep of the whole arc in degrees; the rest of the circle is the gap at the bottom. */
    private static final float ARC_ANGLE = 288f;
    private static final float STROKE_WIDTH_DP = 8f;
    private static final float DEFAULT_SIZE_DP = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private final int defaultSize;

    private float progress = 0f;
    private int finishedStrokeColor = 0xFF2F5BD3;
    private final int unfinishedStrokeColor = 0xFFE0E0E0;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = STROKE_WIDTH_DP * density;
        defaultSize = Math.round(DEFAULT_SIZE_DP * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress from 0 to 100; values outside are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    /**
     * Colour of the part of the arc that shows the progress.
     */
    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - strokeWidth;
        if (size <= 0) return;
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        arcRect.set(left, top, left + size, top + size);

        // 0 degrees is 3 o'clock and angles grow clockwise: the arc is centred on 12 o'clock (270).
        float startAngle = 270f - ARC_ANGLE / 2f;
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcRect, startAngle, ARC_ANGLE, false, paint);

        float finishedSweep = ARC_ANGLE * progress / MAX;
        if (finishedSweep > 0f) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(arcRect, startAngle, finishedSweep, false, paint);
        }
    }
}
