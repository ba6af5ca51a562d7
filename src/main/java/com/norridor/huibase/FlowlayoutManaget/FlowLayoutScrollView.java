/*
 * fill inflates one view per adapter item into a private FlowLayout, the scroll view's only child,
 * binds it and wires its click, replacing all earlier item views each time. FlowLayout measures
 * and places its children with the same place routine. Measuring fills rows left to right and
 * wraps when the next child would pass the right padding, and layout repeats that walk with the
 * measured sizes. Each row is as tall as its tallest child, margins included.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** A scrolling area whose adapter items are laid out left to right, wrapping into rows. */
public class FlowLayoutScrollView extends ScrollView {

    private final FlowLayout flowLayout;

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowLayout = new FlowLayout(context);
        // ScrollView takes one child, so every item goes into flowLayout, which grows to its
        // content height and scrolls vertically.
        addView(flowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FlowLayoutAdapter<?> adapter) {
        // Attaching first lets later notifyDataSetChanged calls on the adapter rebuild this view.
        adapter.attach(this);
        fill(adapter);
    }

    <T> void fill(final FlowLayoutAdapter<T> adapter) {
        flowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final T item = adapter.getItem(i);
            // Inflating against flowLayout without attaching gives the item MarginLayoutParams
            // with its layout file's margins, which place reads.
            View itemView = inflater.inflate(adapter.getItemLayoutID(i, item), flowLayout, false);
            adapter.bindDataToView(new FlowLayoutAdapter.ViewHolder(itemView), i, item);
            // position and item are captured per view, so a click reports the values bound at the
            // most recent fill.
            itemView.setOnClickListener(v -> adapter.onItemClick(position, item));
            flowLayout.addView(itemView);
        }
    }

    private static class FlowLayout extends ViewGroup {

        FlowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The full width from the spec becomes this view's width; the height is the rows'
            // total, clamped by resolveSize to the spec.
            int height = place(width, widthMeasureSpec, heightMeasureSpec, false);
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Layout passes no specs and skips measuring, reusing the sizes from the preceding
            // measure so the row breaks come out the same.
            place(r - l, 0, 0, true);
        }

        /** Measures (or lays out) the children in rows; returns the total height. */
        private int place(int width, int widthSpec, int heightSpec, boolean layout) {
            int maxRight = width - getPaddingRight();
            int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                if (!layout) measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // The x > paddingLeft test keeps a child wider than the row on a row of its own
                // instead of leaving an empty row; e.g. at width 300 with no padding, 120-wide
                // children wrap at the third, since 240 + 120 > 300.
                if (x + w > maxRight && x > getPaddingLeft()) {
                    x = getPaddingLeft();
                    y += rowHeight;
                    rowHeight = 0;
                }
                if (layout) {
                    int left = x + lp.leftMargin, top = y + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                x += w;
                rowHeight = Math.max(rowHeight, h);
            }
            // The last row is counted here, so an empty layout measures to just its vertical
            // padding.
            return y + rowHeight + getPaddingBottom();
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            // Only margin params are accepted, so other params get converted and the cast in place
            // holds.
            return p instanceof MarginLayoutParams;
        }
    }
}
