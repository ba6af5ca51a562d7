/*
 * Generic single-layout RecyclerView adapter: every row is a BaseViewHolder inflated from
 * mLayoutId, and subclasses fill it in convert. onBindViewHolder installs fresh click and
 * long-click listeners on the row before calling convert. Those listeners forward to whichever
 * OnItemClickListener or OnItemLongClickListeners is set at the moment of the event, so the
 * listeners can be set before or after binding.
 */
package com.norridor.soldierhousekeep.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContent;            //上下文对象
    protected int mLayoutId;               //对应布局Id
    /**
     * Must be non-null before the RecyclerView asks getItemCount, which calls size() on it.
     */
    protected List<T> mCommonDatas;        //对应的数据结构

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListeners onLongItemClicklistener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setOnLongItemClicklistener(OnItemLongClickListeners onLongItemClicklistener) {
        this.onLongItemClicklistener = onLongItemClicklistener;
    }

    public interface OnItemLongClickListeners {
        void onLongItemClicklistener(RecyclerView.ViewHolder viewHolder, int position);
    }


    public CommonAdapter(Context context, int layoutId, List<T> mDatas) {
        mContent = context;
        mLayoutId = layoutId;
        mCommonDatas = mDatas;
    }

    //设置数据
    public void setDatas(List<T> mDatas) {
        this.mCommonDatas = mDatas;
        // Keeps the caller's list reference, so later changes to that list show on screen only
        // after another notify call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCommonDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one layout.
        return new BaseViewHolder(mContent, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // position is captured at bind time; if rows move without a rebind, the listener reports
        // the old index. The item click also passes through the shared one-second debounce.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongItemClicklistener != null) {
                    onLongItemClicklistener.onLongItemClicklistener(holder, position);
                }

                // A handled long press is consumed, so the row's click does not follow on release.
                return onLongItemClicklistener != null;
            }
        });


        convert(holder, position);       //convert由子类实现
    }

    //    复写的抽象方法
    public abstract void convert(BaseViewHolder viewHolder, int position);
}
