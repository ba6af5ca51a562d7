/*
 * Holds the caller's item list by reference and lets the attached FlowLayoutScrollView ask for the
 * count, each item, its layout id, its binding and its click handling. notifyDataSetChanged makes
 * that view rebuild every item view from the list as it now stands.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/** Supplies the items of a FlowLayoutScrollView; the list is read again on notifyDataSetChanged. */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> list;
    private FlowLayoutScrollView view;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T item);

    public abstract void onItemClick(int position, T item);

    public abstract int getItemLayoutID(int position, T item);

    public void notifyDataSetChanged() {
        if (view != null) {
            // Before setAdapter no view is attached, so the call does nothing.
            view.fill(this);
        }
    }

    void attach(FlowLayoutScrollView view) {
        this.view = view;
    }

    int getCount() {
        return list.size();
    }

    T getItem(int position) {
        return list.get(position);
    }

    public static class ViewHolder {
        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The view with viewId must be a TextView inside the item's layout, or the cast throws.
         */
        public void setText(int viewId, String text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}
