/*
 * Supplies the indexed list's two row kinds: title rows show an index title and content rows show
 * an entity's nick. Both use TextHolder over a layout whose root must be a TextView, since the
 * bind methods cast itemView to TextView directly.
 */
package com.norridor.soldierhousekeep.homeManager.CityPickerUtil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.Bean.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * The city picker's rows: an index letter over each group, then one row per name.
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;

    public ContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; true would make
        // inflate return the parent instead of the row.
        return new TextHolder(inflater.inflate(R.layout.item_index_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_index_name, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ((TextView) holder.itemView).setText(entity.getNick());
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(android.view.View view) {
            super(view);
        }
    }
}
