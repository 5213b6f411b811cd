package com.talvetra.framework.cement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Attaches a listener to views of the holders of one class, once when each holder is created.
 * The views come from {@link #onBind} or {@link #onBindMany}; each one is handed to
 * {@link #onEvent}.
 */
public abstract class EventHook<VH extends CementViewHolder> {

    @NonNull
    private final Class<VH> clazz;

    public EventHook(@NonNull Class<VH> clazz) {
        this.clazz = clazz;
    }

    @Nullable
    public View onBind(@NonNull VH viewHolder) {
        return null;
    }

    @Nullable
    public List<? extends View> onBindMany(@NonNull VH viewHolder) {
        return null;
    }

    public abstract void onEvent(@NonNull View view, @NonNull VH viewHolder, @NonNull CementAdapter adapter);

    /** Hooks the holder's views if it is of this hook's class. */
    void attach(@NonNull CementViewHolder holder, @NonNull CementAdapter adapter) {
        if (!clazz.isInstance(holder)) {
            return;
        }
        VH viewHolder = clazz.cast(holder);
        View view = onBind(viewHolder);
        if (view != null) {
            onEvent(view, viewHolder, adapter);
        }
        List<? extends View> views = onBindMany(viewHolder);
        if (views != null) {
            for (View each : views) {
                if (each != null) {
                    onEvent(each, viewHolder, adapter);
                }
            }
        }
    }
}
