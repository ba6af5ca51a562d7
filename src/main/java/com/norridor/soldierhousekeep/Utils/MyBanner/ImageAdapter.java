/*
 * Builds banner pages in code as full-size, center-cropped ImageViews and loads each item's
 * imageUrl into them with Glide. updateData swaps the item list in place and tells the pager to
 * redraw.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<MyBannerBean, ImageHolder> {

    private Context mContext;

    /**
     * The list goes to BannerAdapter, which keeps it as mDatas, and the context is kept for the
     * Glide call in onBindView.
     */
    public ImageAdapter(Context mContext, List<MyBannerBean> mData) {
        super(mData);
        this.mContext = mContext;
    }

    //更新数据
    public void updateData(List<MyBannerBean> data) {
        // Clearing and refilling the inherited list keeps the base class on the same list object,
        // and notifyDataSetChanged then makes every visible page rebind.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    //创建ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {

        ImageView imageView = new ImageView(parent.getContext());

        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // CENTER_CROP scales the image until it fills the page and cuts off whatever overflows, so
        // no empty bands appear.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, MyBannerBean data, int position, int size) {

        RequestOptions options = new RequestOptions();

        Glide.with(mContext).load(data.imageUrl).apply(options).into(holder.imageView);
    }

}
