/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and hands each row's
 * item to a subclass through bindViewHolder. Data comes in through setDataList, which swaps the
 * list and triggers a full refresh. getItemCount and onBindViewHolder then read that same list.
 * The click listener is only stored here, for subclasses to call.
 */
package com.norridor.soldierhousekeep.mineManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RcvBaseAdapter<T> extends RecyclerView.Adapter<RcvBaseViewHolder> {

    /**
     * Starts as an empty list rather than null, so the count is 0 before any data is set.
     */
    private List<T> dataList = new ArrayList<>();
    protected Context context;
    private int layoutId;
    protected OnItemClickListener onItemClickListener;

    public RcvBaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RcvBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RcvBaseViewHolder(context, view);
    }
    @Override
    public void onBindViewHolder(RcvBaseViewHolder holder, int position) {
        bindViewHolder(holder, dataList.get(position), position);
    }

    public abstract void bindViewHolder(RcvBaseViewHolder holder, T dataModel, int position);

    @Override
    public int getItemCount() {
        // Allows for a null list passed to setDataList; with a count of 0 no rows are bound.
        return dataList == null ? 0 : dataList.size();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        // The caller's list is kept by reference, so later edits to it appear on screen only after
        // another notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String flag);
    }
}
