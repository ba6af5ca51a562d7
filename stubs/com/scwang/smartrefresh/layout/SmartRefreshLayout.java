// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves. A plain vertical layout: a text header, the content from the layout XML, and a
// text footer. Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (the single child in the layout XML).
 * <p>
 * Refresh: a downward drag that starts while the content cannot scroll further up, released after
 * at least {@link #TRIGGER_DP} dp, calls {@link OnRefreshListener#onRefresh}. Load-more: the same
 * upward drag while the content cannot scroll further down calls
 * {@link OnLoadMoreListener#onLoadMore}; with auto load-more on (the default), the content reaching
 * its end by scrolling does the same. A running refresh or load-more shows a line of text until
 * finishRefresh / finishLoadMore ends it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout,
        ViewTreeObserver.OnScrollChangedListener {

    /** Drag distance, in dp, that starts a refresh or a load-more when released. */
    public static final int TRIGGER_DP = 64;

    private final TextView header;
    private final TextView footer;
    private View content;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int drag;
    private boolean wasAtEnd;

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            header.setVisibility(GONE);
        }
    };

    private final Runnable endLoadMore = new Runnable() {
        @Override
        public void run() {
            loading = false;
            footer.setVisibility(GONE);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(TRIGGER_DP * getResources().getDisplayMetrics().density);
        header = makeLine(context);
        footer = makeLine(context);
    }

    private static TextView makeLine(Context context) {
        TextView line = new TextView(context);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        line.setGravity(Gravity.CENTER);
        line.setTextSize(14);
        line.setTextColor(0xFF888888);
        line.setVisibility(GONE);
        return line;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        removeCallbacks(endRefresh);
        removeCallbacks(endLoadMore);
        super.onDetachedFromWindow();
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout finishRefresh() {
        removeCallbacks(endRefresh);
        endRefresh.run();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(endRefresh);
        postDelayed(endRefresh, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        removeCallbacks(endLoadMore);
        endLoadMore.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(endLoadMore);
        postDelayed(endLoadMore, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    // ---- starting ----

    private void startRefresh() {
        refreshing = true;
        showLine(header, "正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(1000);
        }
    }

    private void startLoadMore() {
        if (noMoreData) {
            showLine(footer, "没有更多数据了");
            finishLoadMore(1000);
            return;
        }
        loading = true;
        showLine(footer, "正在加载...");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(1000);
        }
    }

    private static void showLine(TextView line, String text) {
        line.setText(text);
        line.setVisibility(VISIBLE);
    }

    private boolean busy() {
        return refreshing || loading;
    }

    private boolean canPullDown() {
        return enableRefresh && !busy() && !canScroll(content, -1);
    }

    private boolean canPullUp() {
        return enableLoadMore && !busy() && !canScroll(content, 1);
    }

    /** True when the view, or any visible view inside it, can still scroll in that direction. */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    // ---- auto load-more ----

    @Override
    public void onScrollChanged() {
        // Fires once each time the content arrives at its end after having been scrolled.
        boolean atEnd = canScroll(content, -1) && !canScroll(content, 1);
        if (atEnd && !wasAtEnd && enableAutoLoadMore && enableLoadMore && !noMoreData && !busy()) {
            startLoadMore();
        }
        wasAtEnd = atEnd;
    }

    // ---- pull gestures ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    private boolean startDrag(float dy) {
        if (drag == 0) {
            if (dy > touchSlop && canPullDown()) {
                drag = 1;
            } else if (dy < -touchSlop && canPullUp()) {
                drag = -1;
            }
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDrag(dy);
                if (drag == 1) {
                    // Only this line of text changes during a drag and the content stays where it
                    // is, unlike the library, which moves the content with the finger and shows
                    // its header view sliding in.
                    showLine(header, dy >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                } else if (drag == -1) {
                    showLine(footer, -dy >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drag == 1 && dy >= triggerDistance) {
                    startRefresh();
                } else if (drag == -1 && -dy >= triggerDistance) {
                    startLoadMore();
                } else {
                    cancelDrag();
                }
                drag = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                drag = 0;
                return true;
            default:
                return true;
        }
    }

    private void cancelDrag() {
        if (!refreshing) header.setVisibility(GONE);
        if (!loading) footer.setVisibility(GONE);
    }
}
