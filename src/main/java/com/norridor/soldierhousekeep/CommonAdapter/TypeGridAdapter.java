package com.norridor.soldierhousekeep.CommonAdapter;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.model.HomeTypeListModel;

import java.util.List;

/**
 * 平台分类: the first-layer categories as a grid of icon and name, five to a row, on the home tab and
 * the welfare screens. A tap starts {@code open} with the category's TypeName and TypeId, for a
 * result when {@code requestCode} is 0 or more.
 */
public class TypeGridAdapter extends CommonAdapter<HomeTypeListModel.ArrayDTO> {

    public TypeGridAdapter(final Activity from, RecyclerView grid, final List<HomeTypeListModel.ArrayDTO> types,
                           final Intent open, final int requestCode) {
        super(from, R.layout.item_home_type, types);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(open);
                intent.putExtra("TypeName", types.get(position).getName());
                intent.putExtra("TypeId", types.get(position).getId());
                from.startActivityForResult(intent, requestCode);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(from, 5);//第二个参数为列数
        manager.setOrientation(RecyclerView.VERTICAL);
        grid.setLayoutManager(manager);
        grid.setAdapter(this);
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        HomeTypeListModel.ArrayDTO model = mCommonDatas.get(position);

        holder.setTypeImage(R.id.ivHomeType_img, model.getIcofile());
        holder.setTitleText(R.id.tvHomeType_tittle, model.getName());
    }
}
