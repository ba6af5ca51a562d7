/*
 * Wraps one inflated row layout for a RecyclerView and fills its child views by resource id. Every
 * setter goes through getView, which finds a child once with findViewById and caches it in
 * viewArrays, so later binds of a recycled row skip the tree search. Image setters load the server
 * prefix joined with a relative path through Glide, each with its own placeholder. Click setters
 * accept only the debouncing OnMultiClickListener.
 */
package com.norridor.soldierhousekeep.CommonAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view resource id and kept for the life of this holder. Cached children stay valid
     * because the row layout is inflated only once, in the constructor.
     */
    public SparseArray<View> viewArrays;  //行View(每行Item)中,所有子View
    public Context contextViewHolder;       //上下文对象

    public View getItemView() {
        return itemView;
    }

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's own LayoutParams be resolved against it.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        viewArrays = new SparseArray<>();
        this.contextViewHolder = context;
    }

    public <T extends View> T getView(int resId) {
        View view = viewArrays.get(resId);                     //缓存cache
        if (view == null) {
            view = itemView.findViewById(resId);      //itemView为每行对应View根布局
            // A missing id yields null, which is stored but reads back as null, so that id is
            // searched again on every call.
            viewArrays.put(resId, view);                      //添加进缓存
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;                                       //强制转型
    }

    public void setTitleText(int resId, String text) {
        TextView viewT = getView(resId);
        viewT.setText(text);
    }

    public void setTitleTextCenterLine(int resId, String text) {
        TextView viewT = getView(resId);
        // setFlags replaces the paint's whole flag set, and no other setter resets it.
        // Strike-through therefore stays on this TextView when the recycled row is later bound
        // through setTitleText.
        viewT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewT.setText(text);
    }

    public void setTitleTextColor(int resId, int color, String text) {
        TextView viewT = getView(resId);
        viewT.setText(text);
        viewT.setTextColor(color);
    }

    public void setImageResource(int resId, int rId) {
        ImageView view = getView(resId);
        view.setImageResource(rId);
    }

    public void setImageUrl(int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.dianpumoren);
        ImageView view = getView(resId);
        // The url argument is appended to the server prefix, so it must be a relative path; a full
        // URL would end up behind the prefix. The placeholder shows until Glide finishes loading.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    public void setImageHead(int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.bingguanjialogo);
        ImageView view = getView(resId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    public void setThemeImageUrl(int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_300x300);
        ImageView view = getView(resId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }

    public void setBannerImageUrl(int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
        ImageView view = getView(resId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }


    public void setImageResouseMip(int resId, int rId) {
        ImageView view = getView(resId);
        view.setImageResource(rId);
    }

    public void setTypeImage(int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.thememoren);
        ImageView view = getView(resId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url).apply(options).into(view);
    }


    public void setViewBackgroundColor(int resId, int color) {
        View view = getView(resId);
        view.setBackgroundColor(color);
    }

    public void setVisibility(int resId, int state) {
        // state is one of View.VISIBLE, View.INVISIBLE or View.GONE.
        getView(resId).setVisibility(state);
    }

    public void setTextVisibility(int resId, String text, int state) {
        TextView viewT = getView(resId);
        viewT.setText(text);
        viewT.setVisibility(state);
    }

    /**
     * Typed to OnMultiClickListener, so these clicks share that class's one-second gate with every
     * other debounced view.
     */
    public void setOnClickListener(int resId, OnMultiClickListener listener) {
        View view = getView(resId);
        view.setOnClickListener(listener);
    }

}
