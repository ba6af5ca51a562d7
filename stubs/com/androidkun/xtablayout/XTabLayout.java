// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout), which no registry serves. A
// horizontal strip of text tabs with an underline under the selected one, linked to a ViewPager.
// Only the members the app calls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs come from the linked ViewPager's adapter (one per page, titled by getPageTitle). Tapping a
 * tab shows its page; changing the page selects its tab. Both report to the
 * {@link OnTabSelectedListener}.
 */
public class XTabLayout extends HorizontalScrollView {

    /** Tabs keep their text width and the strip scrolls. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs share the width equally. */
    public static final int MODE_FIXED = 1;

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFE8541E;

    /** One tab of the strip. */
    public static final class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private int mode = MODE_FIXED;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size()) {
                select(tabs.get(position), false);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub passes the XML attributes only to the scroll view and reads none of them itself,
     * so tab mode, colours and indicator height stay at the fixed values set in code. The
     * library's XTabLayout reads these from its own xTab-prefixed attributes.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds one tab per page of the pager's current adapter and selects the current page. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        if (pager == null) return;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        if (count > 0) {
            select(tabs.get(Math.min(pager.getCurrentItem(), count - 1)), false);
        }
    }

    private void addTab(int position, CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextSize(15);
        view.setTextColor(TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dp(12), dp(10), dp(12), dp(10));
        final Tab tab = new Tab(position, view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab, true);
            }
        });
        tabs.add(tab);
        strip.addView(view, tabParams());
    }

    private void select(Tab tab, boolean fromUser) {
        if (tab == selected) {
            if (fromUser && listener != null) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setTextColor(TEXT_COLOR);
            old.view.setTypeface(Typeface.DEFAULT);
        }
        tab.view.setTextColor(SELECTED_COLOR);
        tab.view.setTypeface(Typeface.DEFAULT_BOLD);
        if (mode == MODE_SCROLLABLE) {
            smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        }
        invalidate();
        if (listener != null) {
            if (old != null) listener.onTabUnselected(old);
            listener.onTabSelected(tab);
        }
        if (fromUser && viewPager != null) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && selected.view.getWidth() > 0) {
            int left = strip.getLeft() + selected.view.getLeft();
            canvas.drawRect(left, getHeight() - indicatorHeight, left + selected.view.getWidth(),
                    getHeight(), indicatorPaint);
        }
    }
}
