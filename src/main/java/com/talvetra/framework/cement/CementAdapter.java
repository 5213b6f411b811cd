package com.talvetra.framework.cement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over {@link CementModel}s. Rows show in this order: headers, then the data
 * models (or the empty-view model while there are none), then footers, then the load-more model
 * while there is more to load. Every change recomputes that list and tells the RecyclerView only
 * what changed, matching rows with the models' isItemTheSame and isContentTheSame.
 * Files that name it CellAdapter mean this class.
 */
public abstract class CementAdapter extends RecyclerView.Adapter<CementViewHolder> {

    public static final int LOAD_MORE_IDLE = 0;
    public static final int LOAD_MORE_LOADING = 1;
    public static final int LOAD_MORE_FAILED = 2;

    /** Makes the holder of a model's row from its inflated view. */
    public interface IViewHolderCreator<VH extends CementViewHolder> {
        @NonNull
        VH create(@NonNull View view);
    }

    private final List<CementModel<?>> headers = new ArrayList<>();
    private final List<CementModel<?>> dataList = new ArrayList<>();
    private final List<CementModel<?>> footers = new ArrayList<>();
    @Nullable
    private CementModel<?> emptyViewModel;
    @Nullable
    private CementModel<?> loadMoreModel;
    private boolean hasMore;
    private int loadMoreState = LOAD_MORE_IDLE;

    /** What the RecyclerView shows now. */
    private List<CementModel<?>> models = new ArrayList<>();

    private final List<EventHook<?>> eventHooks = new ArrayList<>();
    private final Map<String, Integer> viewTypes = new HashMap<>();
    private final List<CementModel<?>> viewTypeModels = new ArrayList<>();

    // ---- rows

    public void addHeader(@NonNull CementModel<?> model) {
        headers.add(model);
        refresh();
    }

    public void addFooter(@NonNull CementModel<?> model) {
        footers.add(model);
        refresh();
    }

    /** Appends one data model. */
    public void addModel(@NonNull CementModel<?> model) {
        dataList.add(model);
        refresh();
    }

    /** Inserts one data model at the given index of the data list. */
    public void addModel(@NonNull CementModel<?> model, int index) {
        dataList.add(index, model);
        refresh();
    }

    /** Appends data models. */
    public void addDataList(@NonNull Collection<? extends CementModel<?>> list) {
        dataList.addAll(list);
        refresh();
    }

    /** Replaces the data models; headers and footers stay. */
    public void updateDataList(@NonNull Collection<? extends CementModel<?>> list) {
        dataList.clear();
        dataList.addAll(list);
        refresh();
    }

    /** Removes the model, wherever it is: header, data or footer. */
    public void removeModel(@NonNull CementModel<?> model) {
        if (headers.remove(model) || dataList.remove(model) || footers.remove(model)) {
            refresh();
        }
    }

    /** Removes every header, data model and footer. */
    public void clear() {
        headers.clear();
        dataList.clear();
        footers.clear();
        refresh();
    }

    public void setEmptyViewModel(@Nullable CementModel<?> model) {
        emptyViewModel = model;
        refresh();
    }

    public void setLoadMoreModel(@Nullable CementModel<?> model) {
        loadMoreModel = model;
        refresh();
    }

    /** Whether the load-more row shows and the list may ask for more. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        refresh();
    }

    public boolean hasMore() {
        return hasMore;
    }

    // ---- load-more state, shown by the load-more row

    public void startLoadMore() {
        setLoadMoreState(LOAD_MORE_LOADING);
    }

    public void loadMoreComplete() {
        setLoadMoreState(LOAD_MORE_IDLE);
    }

    public void loadMoreFailed() {
        setLoadMoreState(LOAD_MORE_FAILED);
    }

    public int getLoadMoreState() {
        return loadMoreState;
    }

    private void setLoadMoreState(int state) {
        if (loadMoreState == state) {
            return;
        }
        loadMoreState = state;
        if (loadMoreModel instanceof LoadMoreCell) {
            ((LoadMoreCell<?>) loadMoreModel).setLoadMoreState(state);
        }
        if (loadMoreModel != null) {
            notifyModelChanged(loadMoreModel);
        }
    }

    // ---- reading

    /** Every row, in the order shown. */
    @NonNull
    public List<CementModel<?>> getModels() {
        return Collections.unmodifiableList(models);
    }

    /** The header models, in order. */
    @NonNull
    public List<CementModel<?>> getHeaders() {
        return headers;
    }

    /** The footer models, in order. */
    @NonNull
    public List<CementModel<?>> getFooters() {
        return footers;
    }

    /** The data models only. */
    @NonNull
    public List<CementModel<?>> getDataList() {
        return Collections.unmodifiableList(dataList);
    }

    @Nullable
    public CementModel<?> getModelAt(int position) {
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    /** Binds the model's row again, if it shows. */
    public void notifyModelChanged(@NonNull CementModel<?> model) {
        int index = models.indexOf(model);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** Binds a partial change of the model's row, if it shows. */
    public void notifyModelChanged(@NonNull CementModel<?> model, @Nullable Object payload) {
        int index = models.indexOf(model);
        if (index >= 0) {
            notifyItemChanged(index, payload);
        }
    }

    public void addEventHook(@NonNull EventHook<?> hook) {
        eventHooks.add(hook);
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        return models.get(position).id();
    }

    @Override
    public int getItemViewType(int position) {
        CementModel<?> model = models.get(position);
        String key = model.getViewTypeKey();
        Integer type = viewTypes.get(key);
        if (type == null) {
            type = viewTypeModels.size();
            viewTypes.put(key, type);
            viewTypeModels.add(model);
        }
        return type;
    }

    @NonNull
    @Override
    public CementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CementModel<?> model = viewTypeModels.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(model.getLayoutRes(), parent, false);
        CementViewHolder holder = model.getViewHolderCreator().create(view);
        for (EventHook<?> hook : eventHooks) {
            hook.attach(holder, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.unbind();
        holder.bind(models.get(position), payloads);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onViewAttachedToWindow(@NonNull CementViewHolder holder) {
        CementModel model = holder.getModel();
        if (model != null) {
            model.attachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onViewDetachedFromWindow(@NonNull CementViewHolder holder) {
        CementModel model = holder.getModel();
        if (model != null) {
            model.detachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull CementViewHolder holder) {
        holder.unbind();
    }

    // ---- keeping the shown list

    private void refresh() {
        final List<CementModel<?>> old = models;
        final List<CementModel<?>> now = new ArrayList<>(headers);
        if (dataList.isEmpty() && emptyViewModel != null) {
            now.add(emptyViewModel);
        } else {
            now.addAll(dataList);
        }
        now.addAll(footers);
        if (hasMore && loadMoreModel != null) {
            now.add(loadMoreModel);
        }
        models = now;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return now.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).isItemTheSame(now.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).isContentTheSame(now.get(newPosition));
            }

            @Override
            public Object getChangePayload(int oldPosition, int newPosition) {
                return old.get(oldPosition).getChangePayloads(now.get(newPosition));
            }
        }).dispatchUpdatesTo(this);
    }
}
