package com.talvetra.framework.cement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holder of one row of a {@link CementAdapter}: it keeps the model bound to it until the row is
 * recycled. Files that name it ViewHolder (in this package) mean this class.
 */
public class CementViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    private CementModel model;

    public CementViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    void bind(@NonNull CementModel model, @Nullable List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            model.bindData(this, payloads);
        } else {
            model.bindData(this);
        }
        this.model = model;
    }

    @SuppressWarnings("unchecked")
    void unbind() {
        if (model == null) {
            return;
        }
        model.unbind(this);
        model = null;
    }

    /** The model bound to this holder, or null while it is not bound. */
    @Nullable
    public CementModel<?> getModel() {
        return model;
    }

    /** Whether the row's view state is saved and restored by item id; rows opt in. */
    public boolean shouldSaveViewState() {
        return false;
    }
}
