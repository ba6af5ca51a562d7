/*
 * Row holder for RcvBaseAdapter that looks up child views by id once, caches them, and then offers
 * helpers that set text, colour, visibility, click listeners and images on those views. Every
 * image helper prefixes the given path with a server base address from BaseHuiApp and loads the
 * result with Glide. Each helper sets its own placeholder, which is shown while the image loads.
 */
package com.norridor.soldierhousekeep.mineManager.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;

public class RcvBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to view, so findViewById normally runs once per id per holder. An id that is
     * not found stores null, so that id is searched again on the next call.
     */
    private SparseArray<View> viewSparseArray;
    private Context contextViewHolder;
    /**
     * Holds the same inflated row view as the superclass's itemView field.
     */
    protected View itemView;

    public RcvBaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.contextViewHolder = context;
        this.itemView = itemView;
        viewSparseArray = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T getView(int viewId) {
        View view = viewSparseArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewSparseArray.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not inside this method.
        return (T) view;
    }

    public void setTitleText(int viewId, String value) {
        TextView titleTextView = getView(viewId);
        titleTextView.setText(value);
    }

    public void setTitleTextColor(int viewId, int color, String value) {
        TextView titleTextView = getView(viewId);
        titleTextView.setText(value);
        titleTextView.setTextColor(color);
    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView appImageView = getView(viewId);
        appImageView.setImageResource(imageResId);
    }

    public void setImageUrl(int viewId, String imageUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_720x400);  // 设置占位图
        ImageView imageView = getView(viewId);
        // The path is appended to the base address as it is, so a null path produces the base
        // address followed by the text null.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setImageHead(int viewId, String headUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_head);
        ImageView imageView = getView(viewId);
        // Same loading as setImageUrl, but with the head drawable as placeholder.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + headUrl).apply(options).into(imageView);
    }

    public void setBannerImageUrl(int viewId, String imageUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_720x400);
        ImageView imageView = getView(viewId);
        // Same placeholder and loading as setImageUrl.
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + imageUrl).apply(options).into(imageView);
    }

    public void setTypeImage(int viewId, String typeUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_empty_bg);
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + typeUrl).apply(options).into(imageView);
    }

    public void setViewBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
    }

    public void setTextVisibility(int viewId, String value, int visibility) {
        TextView titleTextView = getView(viewId);
        titleTextView.setText(value);
        titleTextView.setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, OnMultiClickListener onMultiClickListener) {
        // OnMultiClickListener is installed as an ordinary View.OnClickListener, so any filtering
        // of repeated taps depends on that class.
        getView(viewId).setOnClickListener(onMultiClickListener);
    }
}
