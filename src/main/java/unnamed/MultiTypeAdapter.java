package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter whose rows are drawn by the binders registered for the item class; a linker picks the
 * binder of each item. New lists are applied through the diff callback given at construction.
 */
public class MultiTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A diff callback that is handed the two lists before each diff.
     */
    public interface ListDiffCallback<T> {
        void setLists(List<T> oldList, List<T> newList);
    }

    /**
     * Picks the index of the binder, in the order given to {@link OneToMany#to}, for an item.
     */
    public interface Linker<T> {
        int index(int position, @NonNull T item);
    }

    private final DiffUtil.Callback diffCallback;
    private final List<ItemViewBinder> binders = new ArrayList<>();
    private Linker<T> linker;
    private List<T> items = new ArrayList<>();

    public MultiTypeAdapter(DiffUtil.Callback diffCallback) {
        this.diffCallback = diffCallback;
    }

    public OneToMany register(Class<? extends T> clazz) {
        return new OneToMany();
    }

    public class OneToMany {
        public OneToMany to(ItemViewBinder... itemBinders) {
            binders.clear();
            binders.addAll(Arrays.asList(itemBinders));
            return this;
        }

        public void withLinker(Linker<T> itemLinker) {
            linker = itemLinker;
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Replaces the items with a copy of the new list and dispatches the difference.
     */
    @SuppressWarnings("unchecked")
    public void updateItems(List<T> newItems) {
        List<T> oldItems = items;
        List<T> copy = new ArrayList<>(newItems);
        if (diffCallback instanceof ListDiffCallback) {
            ((ListDiffCallback<T>) diffCallback).setLists(oldItems, copy);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
            items = copy;
            result.dispatchUpdatesTo(this);
        } else {
            items = copy;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return linker == null ? 0 : linker.index(position, items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        binders.get(holder.getItemViewType()).onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
