/*
 * Backs a list of spec groups in which the FiltrateBean list holds all selection state. A tap
 * changes the Children flags and calls notifyDataSetChanged, and getView redraws each row from
 * those flags. Each row's option boxes are rebuilt on every getView, in horizontal lines of three.
 * setFlowListData swaps the whole list, and getCount needs that list to be non-null.
 */
package com.norridor.soldierhousekeep.Utils.SkuUtils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.SkuUtils.bean.FiltrateBean;

import java.util.List;

/**
 * One row per spec group: the group's title over its values, three to a line. At most one value
 * per group is selected: tapping a value selects it (and clears the group's other value), tapping
 * the selected value clears it. Every tap then calls onBoxClick.
 */
public class FlowPopListViewAdapter extends BaseAdapter {

    /**
     * Each line's weightSum is PER_LINE, so boxes that carry weight keep a third of the width even
     * on a short last line.
     */
    private static final int PER_LINE = 3;

    public interface OnItemClickListener {
        void onBoxClick();
    }

    private final Activity activity;
    private List<FiltrateBean> list;
    private OnItemClickListener listener;

    public FlowPopListViewAdapter(Activity activity, List<FiltrateBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setFlowListData(List<FiltrateBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flow_pop, parent, false);
        }
        FiltrateBean group = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvFlow_title)).setText(group.getTypeName());
        LinearLayout options = convertView.findViewById(R.id.llFlow_options);
        // A recycled row still holds the previous group's boxes, so they must be removed before
        // the new ones are added.
        options.removeAllViews();

        List<FiltrateBean.Children> children = group.getChildren();
        LinearLayout line = null;
        for (int i = 0; i < children.size(); i++) {
            // A line starts at i = 0, 3, 6, …, so 7 values give lines of 3, 3 and 1.
            if (i % PER_LINE == 0) {
                line = new LinearLayout(activity);
                line.setWeightSum(PER_LINE);
                options.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final FiltrateBean.Children child = children.get(i);
            // The line is passed as parent only for layout params; the box is attached below with
            // addView.
            TextView box = (TextView) inflater.inflate(R.layout.item_flow_option, line, false);
            box.setText(child.getValue());
            // The selected state lets the box's layout show it as chosen.
            box.setSelected(child.isSelected());
            box.setOnClickListener(v -> {
                // This is read before the loop, which also clears this child's flag.
                boolean select = !child.isSelected();
                for (FiltrateBean.Children other : children) {
                    other.setSelected(false);
                }
                child.setSelected(select);
                // Rebuilds every row, so the cleared boxes redraw too.
                notifyDataSetChanged();
                // Also fires when a value is deselected.
                if (listener != null) listener.onBoxClick();
            });
            line.addView(box);
        }
        return convertView;
    }
}
