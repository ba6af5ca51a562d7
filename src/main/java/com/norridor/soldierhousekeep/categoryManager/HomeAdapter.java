/*
 * Shows one flat list of products built from several category models: items() concatenates every
 * model's array, and getCount, getItem and getView all index into that flattened list. Each row
 * shows the product image, loaded from the server prefix plus its image path, and its name, and a
 * tap hands that row's product to the listener.
 */
package com.norridor.soldierhousekeep.categoryManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.model.CategoryShopModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the selected category on the right of the category tab: one row (picture and
 * name) for each product of every model in the list. Tapping a row reports its product.
 */
public class HomeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(CategoryShopModel.ArrayDTO item);
    }

    private final Context context;
    private final List<CategoryShopModel> list;
    private OnItemClickListener listener;

    public HomeAdapter(Context context, List<CategoryShopModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilt on every call, so getCount and each getView walk all models again; a model whose
     * array is null adds nothing. E.g. arrays of 3, null and 2 give 5 rows, and position 3 is the
     * first product of the third model.
     */
    private List<CategoryShopModel.ArrayDTO> items() {
        List<CategoryShopModel.ArrayDTO> items = new ArrayList<>();
        for (CategoryShopModel model : list) {
            if (model.getArray() != null) items.addAll(model.getArray());
        }
        return items;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_goods, parent, false);
        }
        final CategoryShopModel.ArrayDTO item = items().get(position);
        SimpleDraweeView image = convertView.findViewById(R.id.ivCategory_image);
        image.setImageURI(BaseHuiApp.APP_SERVER_SUO_URL + item.getProductimg());
        ((TextView) convertView.findViewById(R.id.tvCategory_name)).setText(item.getProductname());
        // Set on every bind, since convertView is reused and an old listener would report the
        // product it was first bound to; listener is read at tap time, so setting it later still
        // works.
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });
        return convertView;
    }
}
