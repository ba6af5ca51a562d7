/*
 * Shows news banner images from the server in pages inflated from banner_image, with corners of
 * radius 20 on API 21 and later. Binding joins the server base URL with each item's image path and
 * loads it through Glide. A placeholder image is shown until the load finishes.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.model.NewsBannerModel;

import java.util.List;

public class ImageNewsBannerAdapter extends BannerAdapter<NewsBannerModel.ArrayDTO, ImageHolder> {

    private Context mContext;
    /**
     * Built once per adapter and applied to every load, so each page shows this placeholder while
     * its request is pending.
     */
    private RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_720x400);
    private int defaultImg = R.mipmap.ic_banner_error;
    private int mRoundCorners = -1;    //是否需要圆角，为数字时表示圆角大小

    public ImageNewsBannerAdapter(Context mContext, List<NewsBannerModel.ArrayDTO> mData) {
        super(mData);
        this.mContext = mContext;
    }

    //创建ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        //使用辅助工具加载布局
        ImageView bannerImage = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        // Below API 21 no rounding is applied.
        if (Build.VERSION.SDK_INT >= 21) {
            BannerUtils.setBannerRound(bannerImage, 20);
        }
        return new ImageHolder(bannerImage);
    }

    @Override
    public void onBindView(ImageHolder holder, NewsBannerModel.ArrayDTO data, int position, int size) {
        // No separator is inserted between the base URL and getImgpath(), so the stored path must
        // fit directly after the base.
        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + data.getImgpath()).apply(options).into(holder.imageView);
    }

    /**
     * Only stores the value in mRoundCorners.
     */
    public void setmRoundCorners(int round) {
        mRoundCorners = round;
    }
}
