// Stands in for IndicatorSeekBar of the library com.github.warkiz.widget:indicatorseekbar (package
// com.warkiz.widget), not served here. Only what the app calls: tick count, min, max, progress
// (setProgress(float), getProgress() as an int), showIndicator(boolean), trackProgressColor(int) and
// setOnSeekChangeListener(OnSeekChangeListener). A horizontal slider: a track with one dot per tick,
// the part up to the thumb in the progress colour, the thumb, and above it a bubble with the value. With
// two or more ticks the value snaps to them (min, ..., max in equal steps). Only the user's moves are
// reported to the listener; setProgress is not.
package com.warkiz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

public class IndicatorSeekBar extends View {

    private static final int TRACK_BACKGROUND_COLOR = 0xFFE0E0E0;
    private static final int TICK_COLOR = 0xFFBDBDBD;
    private static final int THUMB_BORDER_COLOR = 0x809E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final float density;
    private final float thumbRadius;
    private final float trackHeight;
    private final float tickRadius;
    private final float indicatorHeight;
    private final float indicatorGap;

    private float min = 0f;
    private float max = 100f;
    /**
     * The value as last set; what shows is this kept within min..max and on a tick, worked out when
     * read, so that min, max, tick count and progress may be set in any order.
     */
    private float progress = 0f;
    private int tickCount = 0;
    private boolean indicatorShown = true;
    private int progressColor = 0xFF2F5BD3;

    @Nullable
    private OnSeekChangeListener seekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10f * density;
        trackHeight = 4f * density;
        tickRadius = 3f * density;
        indicatorHeight = 26f * density;
        indicatorGap = 6f * density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, context.getResources().getDisplayMetrics()));
        textPaint.setFakeBoldText(true);
    }

    // region values

    /**
     * Number of tick marks from min to max, both included; with 2 or more the value snaps to them.
     */
    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = Math.max(0, tickCount);
        invalidate();
    }

    public float getMin() {
        return min;
    }

    /**
     * Lowest value; a max below it is raised to it.
     */
    public void setMin(float min) {
        this.min = min;
        if (max < min) max = min;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    /**
     * Highest value; a min above it is lowered to it.
     */
    public void setMax(float max) {
        this.max = max;
        if (min > max) min = max;
        invalidate();
    }

    /**
     * The value, rounded to a whole number.
     */
    public int getProgress() {
        return Math.round(value());
    }

    /**
     * Moves the thumb to {@code progress} (kept within min..max and on a tick); not reported to the
     * listener.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** The value shown: the set progress within min..max, on a tick. */
    private float value() {
        return normalize(progress);
    }

    private float normalize(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        if (tickCount >= 2 && max > min) {
            float step = (max - min) / (tickCount - 1);
            clamped = min + Math.round((clamped - min) / step) * step;
            clamped = Math.max(min, Math.min(max, clamped));
        }
        return clamped;
    }

    // endregion

    // region look

    /**
     * Shows or hides the value bubble above the thumb (its space stays reserved).
     */
    public void showIndicator(boolean show) {
        indicatorShown = show;
        invalidate();
    }

    /**
     * Colour of the track up to the thumb, of the passed ticks, the thumb and the value bubble.
     */
    public void trackProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setOnSeekChangeListener(@Nullable OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    // endregion

    // region drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(indicatorHeight + indicatorGap + thumbRadius * 2f)
                + getPaddingTop() + getPaddingBottom();
        int defaultWidth = (int) (200f * density);
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        float fraction = max > min ? (value() - min) / (max - min) : 0f;
        return trackStart() + (trackEnd() - trackStart()) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        if (end <= start) return;
        float centerY = getPaddingTop() + indicatorHeight + indicatorGap + thumbRadius;
        float thumbX = thumbX();
        paint.setStyle(Paint.Style.FILL);

        // Track: the whole length, then the part up to the thumb.
        paint.setColor(TRACK_BACKGROUND_COLOR);
        rect.set(start, centerY - trackHeight / 2f, end, centerY + trackHeight / 2f);
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, paint);
        paint.setColor(progressColor);
        rect.set(start, centerY - trackHeight / 2f, thumbX, centerY + trackHeight / 2f);
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, paint);

        // Ticks
        if (tickCount >= 2) {
            for (int i = 0; i < tickCount; i++) {
                float x = start + (end - start) * i / (tickCount - 1);
                paint.setColor(x <= thumbX ? progressColor : TICK_COLOR);
                canvas.drawCircle(x, centerY, tickRadius, paint);
            }
        }

        // Thumb, with a thin border so a light colour still shows on white.
        paint.setColor(progressColor);
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(THUMB_BORDER_COLOR);
        canvas.drawCircle(thumbX, centerY, thumbRadius - density / 2f, paint);
        paint.setStyle(Paint.Style.FILL);

        // Value bubble
        if (indicatorShown) {
            String text = formatValue();
            float textWidth = textPaint.measureText(text);
            float bubbleWidth = Math.max(indicatorHeight, textWidth + 16f * density);
            float top = getPaddingTop();
            float left = Math.max(getPaddingLeft(), Math.min(thumbX - bubbleWidth / 2f, getWidth() - getPaddingRight() - bubbleWidth));
            rect.set(left, top, left + bubbleWidth, top + indicatorHeight);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, indicatorHeight / 2f, indicatorHeight / 2f, paint);
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
        }
    }

    private String formatValue() {
        float value = value();
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    // endregion

    // region touch

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list around the bar must not take a sideways drag over.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                if (seekChangeListener != null) seekChangeListener.onStartTrackingTouch(this);
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) seekTo(event.getX());
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                if (seekChangeListener != null) seekChangeListener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float start = trackStart();
        float end = trackEnd();
        if (end <= start) return;
        float fraction = Math.max(0f, Math.min(1f, (x - start) / (end - start)));
        float value = normalize(min + fraction * (max - min));
        if (value != value()) {
            progress = value;
            invalidate();
            if (seekChangeListener != null) {
                seekChangeListener.onSeeking(new SeekParams(this, getProgress(), value, true));
            }
        }
    }

    // endregion
}
