// Stands in for DotsIndicator of the library com.tbuonomo:dotsindicator (package
// com.tbuonomo.viewpagerdotsindicator), not served at the API the app calls. Only what the app calls:
// setDotsColor(int) and setViewPager(ViewPager). Draws one dot per page of the pager; the current page's
// dot is wider and fully opaque, and the highlight follows the pager while it is dragged.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DotsIndicator extends View {

    private static final float DOT_SIZE_DP = 8f;
    private static final float DOT_SPACING_DP = 8f;
    /** The current page's dot is this many times as wide as the others. */
    private static final float SELECTED_WIDTH_FACTOR = 2.5f;
    /** Opacity of the other pages' dots when the given colour is itself opaque. */
    private static final int UNSELECTED_ALPHA_OF_OPAQUE = 0x40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dotSize;
    private final float dotSpacing;

    private int dotsColor = 0xFF2F5BD3;

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private PagerAdapter observedAdapter;
    private int pageCount;
    /** The page at the left of the current scroll position, and how far (0..1) the next one is shown. */
    private int currentPage;
    private float pageOffset;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPages();
        }

        @Override
        public void onInvalidated() {
            refreshPages();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageOffset = 0f;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (pager, oldAdapter, newAdapter) -> observeAdapter(newAdapter);

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = DOT_SIZE_DP * density;
        dotSpacing = DOT_SPACING_DP * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colour of the dots. The current page's dot is drawn with it fully opaque; the others with it as
     * given (or faded, when it is opaque).
     */
    public void setDotsColor(int color) {
        dotsColor = color;
        invalidate();
    }

    /**
     * Shows one dot per page of {@code pager} and follows its paging; pages added to its adapter later (or a
     * new adapter) are picked up.
     */
    public void setViewPager(@NonNull ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageChangeListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        currentPage = pager.getCurrentItem();
        pageOffset = 0f;
        observeAdapter(pager.getAdapter());
    }

    private void observeAdapter(@Nullable PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        refreshPages();
    }

    private void refreshPages() {
        int count = observedAdapter != null ? observedAdapter.getCount() : 0;
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0f;
        }
        if (count != pageCount) {
            pageCount = count;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float content = pageCount == 0 ? 0f
                : pageCount * dotSize + (SELECTED_WIDTH_FACTOR - 1f) * dotSize + (pageCount - 1) * dotSpacing;
        int width = (int) Math.ceil(content) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;

        float extraWidth = (SELECTED_WIDTH_FACTOR - 1f) * dotSize;
        float content = pageCount * dotSize + extraWidth + (pageCount - 1) * dotSpacing;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + Math.max(0f, (available - content) / 2f);
        float top = getPaddingTop() + Math.max(0f, (getHeight() - getPaddingTop() - getPaddingBottom() - dotSize) / 2f);

        int selectedColor = Color.argb(0xFF, Color.red(dotsColor), Color.green(dotsColor), Color.blue(dotsColor));
        int otherAlpha = Color.alpha(dotsColor) == 0xFF ? UNSELECTED_ALPHA_OF_OPAQUE : Color.alpha(dotsColor);
        float radius = dotSize / 2f;

        for (int i = 0; i < pageCount; i++) {
            // How much of the highlight this dot carries: all of it when its page is shown alone,
            // shared with its neighbour while the pager is between two pages.
            float weight;
            if (i == currentPage) {
                weight = 1f - pageOffset;
            } else if (i == currentPage + 1) {
                weight = pageOffset;
            } else {
                weight = 0f;
            }
            float width = dotSize + extraWidth * weight;
            int alpha = Math.round(otherAlpha + (0xFF - otherAlpha) * weight);
            paint.setColor(selectedColor);
            paint.setAlpha(alpha);
            rect.set(x, top, x + width, top + dotSize);
            canvas.drawRoundRect(rect, radius, radius, paint);
            x += width + dotSpacing;
        }
    }
}
