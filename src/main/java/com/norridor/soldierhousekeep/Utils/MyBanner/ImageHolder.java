/*
 * A view holder whose root view is the ImageView itself, so adapters bind directly to imageView.
 */
package com.norridor.soldierhousekeep.Utils.MyBanner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        // Throws ClassCastException if the given view is not an ImageView.
        this.imageView = (ImageView) view;
    }
}
