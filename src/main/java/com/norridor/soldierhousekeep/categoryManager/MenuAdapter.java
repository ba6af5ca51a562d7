package com.norridor.soldierhousekeep.categoryManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norridor.soldierhousekeep.R;

import java.util.List;

/**
 * The category names on the left of the category tab; the selected one (the first at the start)
 * is highlighted.
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    private int selectItem = 0;

    public MenuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_menu, parent, false);
        }
        TextView name = (TextView) convertView;
        name.setText(list.get(position));
        // activated, not selected: a ListView resets its rows' selected state
        name.setActivated(position == selectItem);
        return convertView;
    }
}
