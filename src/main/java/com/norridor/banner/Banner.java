/*
 * Keeps one index, current, as the shared page position. The scroll listener sets it when a swipe
 * settles, the loop task advances it, and the data observer clamps it after the adapter's items
 * change; each of these passes it on to the indicator when one is set. Every path to looping goes
 * through start, which first removes any pending loop task so only one is queued at a time. start
 * posts a new task only when the lifecycle is not stopped and there are at least two pages. Touch,
 * window attachment, adapter changes and lifecycle events call start and stop in turn.
 */
package com.norridor.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;

import java.util.List;

/**
 * Pages horizontally through the items of its BannerAdapter, one page at a time, and moves on to the
 * next page every 3 s; after the last page it starts again at the first. Looping pauses while a
 * finger is down, while the view is detached and while the observed lifecycle is stopped.
 */
public class Banner extends FrameLayout {

    /**
     * Delay in milliseconds between page turns, and also the first wait after each start.
     */
    private static final long LOOP_TIME = 3000;

    /**
     * The pages are RecyclerView children in a horizontal row; the snap helper turns free flinging
     * into one-page steps.
     */
    private final RecyclerView recyclerView;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private BannerAdapter adapter;
    private CircleIndicator indicator;
    private OnBannerListener listener;
    /**
     * Adapter position of the page shown, 0 when there are no items.
     */
    private int current;
    /** True between the observed lifecycle's stop and its next start. */
    private boolean stopped;

    /**
     * Runs when the adapter reports a full change, which its setDatas triggers through
     * notifyDataSetChanged, and is called once directly from setAdapter.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // After a shrink the index falls back to the first page, e.g. current 4 with 3 items
            // left becomes 0.
            if (current >= getItemCount()) current = 0;
            if (indicator != null) {
                indicator.setCount(getItemCount());
                indicator.setCurrent(current);
            }
            // Restarting here also resets the delay, so the page shown after a data change stays
            // up for a full LOOP_TIME.
            start();
        }
    };

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            // With zero or one page there is nothing to turn to, and the task does not repost
            // itself, so looping ends until start runs again.
            if (count < 2) return;
            int next = current + 1;
            if (next >= count) {
                // Wrapping jumps without animation instead of smooth-scrolling back across every
                // page; e.g. with 3 pages, current 2 gives next 3, so position 0 is shown at once.
                recyclerView.scrollToPosition(0);
                setCurrent(0);
            } else {
                recyclerView.smoothScrollToPosition(next);
                // The index is set right away rather than when the scroll settles; the scroll
                // listener sets the same value again once it does.
                setCurrent(next);
            }
            // Reposting keeps the pages turning until stop or start removes the pending task.
            postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only a settled scroll counts, so the index follows the page the snap helper
                // lands on rather than each frame of the motion.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View page = snapHelper.findSnapView(rv.getLayoutManager());
                // getChildAdapterPosition returns NO_POSITION (-1) for a view without a position,
                // which setCurrent ignores.
                if (page != null) setCurrent(rv.getChildAdapterPosition(page));
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(BannerAdapter adapter) {
        // Moving the observer off the old adapter keeps that adapter's later changes from reaching
        // this banner.
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        // Hands over whatever listener is already set, so setOnBannerListener may come before or
        // after setAdapter.
        adapter.setOnBannerListener(listener);
        adapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(adapter);
        current = 0;
        // Registering an observer reports nothing about the items already present, so the direct
        // call syncs the indicator and starts looping for them.
        dataObserver.onChanged();
        return this;
    }

    /**
     * Replaces the adapter's items and goes back to the first page.
     */
    public Banner setDatas(List datas) {
        // Reset before setDatas because the adapter notifies the observer during that call, and
        // the observer then pushes this index to the indicator.
        current = 0;
        adapter.setDatas(datas);
        recyclerView.scrollToPosition(0);
        return this;
    }

    public Banner setIndicator(CircleIndicator indicator) {
        if (this.indicator != null) removeView(this.indicator);
        this.indicator = indicator;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Added after the RecyclerView, the indicator draws on top of the pages, 8 dp above the
        // bottom edge.
        params.bottomMargin = dp(8);
        addView(indicator, params);
        // Syncs at once, so an indicator set after the adapter already shows the right count and
        // page.
        indicator.setCount(getItemCount());
        indicator.setCurrent(current);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        if (adapter != null) adapter.setOnBannerListener(listener);
        return this;
    }

    /**
     * Shows leftItemWidth dp of the previous page and rightItemWidth dp of the next page beside
     * the current one.
     */
    public Banner setBannerGalleryEffect(int leftItemWidth, int rightItemWidth) {
        // With clipToPadding off, the neighbouring pages draw into the padding instead of being
        // cut off at it.
        recyclerView.setPadding(dp(leftItemWidth), 0, dp(rightItemWidth), 0);
        recyclerView.setClipToPadding(false);
        return this;
    }

    /**
     * Loops only between the owner's start and stop, and stops for good when it is destroyed.
     */
    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Cleared before start, since start posts nothing while stopped is true.
                    stopped = false;
                    start();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    stopped = true;
                    // The flag keeps a later touch release, reattachment or data change from
                    // restarting the loop while the owner is stopped.
                    stop();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return this;
    }

    private int getItemCount() {
        // No adapter counts as zero pages, so looping and the indicator stay idle until one is
        // set.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void setCurrent(int position) {
        if (position < 0) return;
        current = position;
        if (indicator != null) indicator.setCurrent(position);
    }

    private void start() {
        removeCallbacks(loopTask);
        if (!stopped && getItemCount() > 1) postDelayed(loopTask, LOOP_TIME);
    }

    private void stop() {
        removeCallbacks(loopTask);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; e.g. 8 dp at density 2.75 is 22.0, plus 0.5 truncates to
        // 22.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger restarts a full LOOP_TIME wait rather than resuming a partial
            // one.
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending task before detaching keeps the loop from turning pages of a banner
        // that is off screen.
        stop();
        super.onDetachedFromWindow();
    }
}
