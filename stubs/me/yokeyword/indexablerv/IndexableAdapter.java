// Stand-in for indexablerecyclerview (me.yokeyword.indexablerv.IndexableAdapter), which no registry
// serves. Only the members the app calls, plus the four view-holder methods a subclass supplies.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of an IndexableLayout: a title row per index letter and a content row per
 * entry. The layout groups and orders the entries.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the entry's index in the list given to setDatas
         * @param currentPosition  the row's position in the shown list (title rows included)
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private final List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> itemContentClickListener;
    private Runnable onChanged;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        this.datas.clear();
        if (datas != null) this.datas.addAll(datas);
        if (onChanged != null) onChanged.run();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        itemContentClickListener = listener;
    }

    List<T> getDatas() {
        return datas;
    }

    OnItemContentClickListener<T> getItemContentClickListener() {
        return itemContentClickListener;
    }

    /** Set by the layout that shows this adapter; run when the data changes. */
    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
