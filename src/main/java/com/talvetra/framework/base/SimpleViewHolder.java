/*
 * RecyclerView holder that only wraps the given item view, with no binding.
 */
package com.talvetra.framework.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
