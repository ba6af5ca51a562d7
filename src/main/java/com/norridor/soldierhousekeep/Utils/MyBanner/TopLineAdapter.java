/*
 * A text-only banner that scrolls notices one line at a time. Each page is inflated from the
 * banner_top_line layout, and binding puts the notice's getInfoname() into that layout's title
 * TextView.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.util.BannerUtils;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.model.NoticeListModel;

import java.util.List;

public class TopLineAdapter extends BannerAdapter<NoticeListModel.ArrayBean, TopLineAdapter.TopLineHolder> {

    public TopLineAdapter(List<NoticeListModel.ArrayBean> mData) {
        super(mData);
    }

    //创建ViewHolder
    @Override
    public TopLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        // BannerUtils.getView inflates the layout against the pager parent. The holder receives
        // the layout's root view, not the TextView.
        return new TopLineHolder(BannerUtils.getView(parent, R.layout.banner_top_line));
    }

    @Override
    public void onBindView(TopLineHolder holder, NoticeListModel.ArrayBean data, int position, int size) {
        holder.message.setText(data.getInfoname());
    }

    class TopLineHolder extends RecyclerView.ViewHolder {
        public TextView message;

        public TopLineHolder(View view) {
            super(view);
            // The title view is found once per holder, so binding only sets text. The layout must
            // contain tvBannerT_title, or message stays null.
            this.message = view.findViewById(R.id.tvBannerT_title);
        }
    }
}
