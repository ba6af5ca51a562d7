package com.norridor.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner page per item of mDatas. Subclasses build a page in onCreateHolder and fill it in
 * onBindView; a tap on a page goes to the listener the Banner hands over.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The caller's own list, not a copy, so a caller that changes it and then calls
     * notifyDataSetChanged (or Banner.setDatas) sees the change.
     */
    protected List<T> mDatas;
    private OnBannerListener mOnBannerListener;

    public BannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final T data = mDatas.get(position);
        onBindView(holder, data, position, getItemCount());
        holder.itemView.setOnClickListener(v -> {
            if (mOnBannerListener != null) {
                mOnBannerListener.OnBannerClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);
}
