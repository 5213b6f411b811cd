package com.talvetra.framework.cement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands clicks on the hooked views to {@link #onClick} with the row's position and the model bound
 * there at the time of the click. Files that name it by the shrunk n mean this class.
 */
public abstract class OnClickEventHook<VH extends CementViewHolder> extends EventHook<VH> {

    public OnClickEventHook(@NonNull Class<VH> clazz) {
        super(clazz);
    }

    @Override
    public void onEvent(@NonNull View view, @NonNull final VH viewHolder, @NonNull final CementAdapter adapter) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                CementModel<?> model = adapter.getModelAt(position);
                if (model != null) {
                    OnClickEventHook.this.onClick(v, viewHolder, position, model);
                }
            }
        });
    }

    public abstract void onClick(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel);
}
