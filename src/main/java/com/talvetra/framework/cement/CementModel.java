package com.talvetra.framework.cement;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * One row of a {@link CementAdapter}: it names its layout, makes its holder and binds its data to
 * it. Rows are matched across list updates by {@link #isItemTheSame} (by default the same class and
 * id) and rebound when {@link #isContentTheSame} says their content changed.
 * Files that name it Cell, or the shrunk d, mean this class.
 */
public abstract class CementModel<VH extends CementViewHolder> {

    /**
     * The next id for a model made without one. It counts down from -1, so made ids never meet
     * the non-negative ids that models take from their data.
     */
    public static long idCounter = -1;

    private final long id;

    protected CementModel() {
        this(idCounter--);
    }

    protected CementModel(long id) {
        this.id = id;
    }

    public long id() {
        return id;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    @NonNull
    public abstract CementAdapter.IViewHolderCreator<VH> getViewHolderCreator();

    public void bindData(@NonNull VH holder) {
    }

    /** Binds a partial change; with no override the whole row is bound again. */
    public void bindData(@NonNull VH holder, List<Object> payloads) {
        bindData(holder);
    }

    public void unbind(@NonNull VH holder) {
    }

    /** The row's view went on screen. */
    public void attachedToWindow(@NonNull VH holder) {
    }

    /** The row's view went off screen. */
    public void detachedFromWindow(@NonNull VH holder) {
    }

    public boolean isItemTheSame(@NonNull CementModel<?> item) {
        return getClass() == item.getClass() && id == item.id;
    }

    /** By default only the same model counts as unchanged, so a new model is always bound. */
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        return this == item;
    }

    /** What changed against the model that replaces this one, for a partial bind; null binds all. */
    @Nullable
    public Object getChangePayloads(@NonNull CementModel<?> item) {
        return null;
    }

    /** Rows with the same model class and layout share holders. */
    String getViewTypeKey() {
        return getClass().getName() + ":" + getLayoutRes();
    }
}
