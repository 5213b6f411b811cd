package com.talvetra.framework.cement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands long presses on the hooked views to {@link #onLongClick} with the row's position and the
 * model bound there at the time of the press.
 */
public abstract class LongClickEventHook<VH extends CementViewHolder> extends EventHook<VH> {

    public LongClickEventHook(@NonNull Class<VH> clazz) {
        super(clazz);
    }

    @Override
    public void onEvent(@NonNull View view, @NonNull final VH viewHolder, @NonNull final CementAdapter adapter) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                CementModel<?> model = adapter.getModelAt(position);
                return model != null && LongClickEventHook.this.onLongClick(v, viewHolder, position, model);
            }
        });
    }

    /** Returning true consumes the press. */
    public abstract boolean onLongClick(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel);
}
