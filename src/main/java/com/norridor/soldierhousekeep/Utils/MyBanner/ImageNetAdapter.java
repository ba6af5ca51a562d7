/*
 * Shows MyBannerBean items in rounded banner pages inflated from banner_image. Each item picks its
 * image source at bind time: a local resource id or a remote URL loaded with Glide.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.soldierhousekeep.R;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<MyBannerBean, ImageHolder> {

    private Context mContext;

    public ImageNetAdapter(Context context, List<MyBannerBean> mData) {
        super(mData);
        this.mContext = context;
    }

    //创建ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {

        //使用辅助工具加载布局
        ImageView bannerImage = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);

        if (Build.VERSION.SDK_INT >= 21) {
            BannerUtils.setBannerRound(bannerImage, 20);
        }

        return new ImageHolder(bannerImage);
    }

    @Override
    public void onBindView(ImageHolder holder, MyBannerBean data, int position, int size) {
        // isEmpty is true for both null and "". Items built with the Integer constructor leave
        // imageUrl null and take this branch, so any item without a URL needs a non-null imageRes,
        // which is unboxed here.
        if (TextUtils.isEmpty(data.imageUrl)) {
            holder.imageView.setImageResource(data.imageRes);
        } else {
            Glide.with(mContext).load(data.imageUrl).into(holder.imageView);
        }
    }

}
