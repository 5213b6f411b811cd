/*
 * Holds the rows behind a ListView and wraps each change to that list so that two updates can
 * follow it. One is a callback to an optional DataChangeListener with the whole list and its size;
 * the other is a call to notifyDataSetChanged that redraws the view. A notifyEnabled flag gates
 * the automatic redraw for most mutators, and notifyDataSetChanged sets it back to true, so
 * turning it off holds back redraws only until the next explicit refresh. Subclasses supply
 * getView and use the shared inflater and context, and row positions double as item ids.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context context = null;
    protected List<T> items;
    protected LayoutInflater inflater = null;
    private DataChangeListener listener = null;

    /**
     * Read by the mutators that redraw by default; setNotifyEnabled(false) stops those redraws,
     * and the next notifyDataSetChanged call switches it back on.
     */
    private boolean notifyEnabled = true;

    public BaseListViewAdapter(Context context) {
        this.context = context;
        // The inflater is fetched once here and shared by both inflateView overloads and by
        // subclass getView code.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<T>();
    }

    public View inflateView(int layoutId) {
        // With no parent given, the root layout params declared in the inflated layout are not
        // applied to the returned view.
        return inflater.inflate(layoutId, null);
    }

    public View inflateView(int layoutId, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    public interface DataChangeListener {
        /**
         * <h2>数据发生变化监听器</h2>
         * @param items 修改后的整个数据集合
         * @param count 集合的数据数量
         */
        @SuppressWarnings("rawtypes")
        void onChanged(List items, int count);
    }

    /**
     * Constructor
     *
     * @param context
     * @param items
     */
    public BaseListViewAdapter(Context context, List<T> items) {
        this(context);
        // The adapter keeps the caller's list itself rather than a copy, so add and remove calls
        // here change that list; the ArrayList made by this(context) is dropped.
        this.items = items;
    }

    /**
     * 返回数据
     *
     * @return
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 实例化挂载监听器
     *
     * @param e
     */
    public void setDataChangeListener(DataChangeListener e) {
        listener = e;
    }

    /**
     * Add new item to the last index of list.
     *
     * @param item
     */
    @androidx.annotation.UiThread
    public void add(T item) {
        items.add(item);
        // The listener runs before the redraw, so it sees the new list while the view still shows
        // the old one.
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public void setItem(int position, T item) {
        // Removing and then inserting at the same index keeps size and order; an index outside
        // 0..size-1 throws from remove before anything changes. No listener callback is made here.
        items.remove(position);
        items.add(position, item);
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public void replaceAll(Collection<? extends T> items) {
        // Clearing first and then delegating to addAll means the listener fires once, with the new
        // contents, and the redraw follows notifyEnabled.
        this.items.clear();
        addAll(items);
    }

    public void addItemNoRefresh(T item) {
        items.add(item);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
    }

    public void insertNoRefresh(int index, T item) {
        items.add(index, item);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
    }

    @androidx.annotation.UiThread
    public void insert(int index, T item) {
        items.add(index, item);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> items) {
        // Uses the current notifyEnabled value, so while it is off the items are added without a
        // redraw.
        addAll(items, notifyEnabled);
    }

    /**
     * Lets the caller choose the redraw directly, ignoring notifyEnabled; the listener is still
     * told the new size.
     */
    @androidx.annotation.UiThread
    public void addAll(Collection<? extends T> items, boolean notify) {
        this.items.addAll(items);
        if (this.listener != null) {
            this.listener.onChanged(this.items, this.items.size());
        }
        if (notify) {
            this.notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public void insertAll(int index, Collection<? extends T> items) {
        this.items.addAll(index, items);
        if (this.listener != null) {
            listener.onChanged(this.items, this.items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public void addItems(T... items) {
        for (T i : items) {
            this.items.add(i);
        }
        if (listener != null) {
            listener.onChanged(this.items, this.items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Add item to the specified index of list.
     *
     * @param item
     * @param index
     */
    @androidx.annotation.UiThread
    public void addAt(T item, int index) {
        // Inserts without a listener callback; only the redraw runs, when notifyEnabled allows it.
        items.add(index, item);
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public boolean removeItem(T item) {
        // Removes only the first element equal to item; the listener and the redraw run even when
        // nothing matched, and the return value says which happened.
        boolean b = items.remove(item);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }

        return b;
    }

    @androidx.annotation.UiThread
    public boolean removeItems(List<T> removeTargetItems) {
        // removeAll drops every element equal to any target, so duplicates all go; it returns true
        // only if the list changed.
        boolean b = items.removeAll(removeTargetItems);

        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }

        return b;
    }

    @androidx.annotation.UiThread
    public void removeAt(int index) {
        items.remove(index);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    @androidx.annotation.UiThread
    public T takeAt(int index) {
        // Removes the element and tells the listener but never redraws, so the view keeps showing
        // the old rows until notifyDataSetChanged is called.
        T t = items.remove(index);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }

        return t;
    }

    @androidx.annotation.UiThread
    public void removeItemNoRefresh(T item) {
        items.remove(item);
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
    }

    /**
     * Sort the list.
     *
     * @param comparator
     * @see java.util.Collections#sort(List, Comparator)
     */
    public void sort(Comparator<? super T> comparator) {
        // Collections.sort is stable, so items that compare equal keep their relative order; the
        // listener is not called.
        Collections.sort(items, comparator);
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * <h2>清除数据</h2>
     */
    public void refresh() {
        // Empties the list, passes a size of 0 to the listener and redraws when notifyEnabled
        // allows.
        clearItems(notifyEnabled);
    }

    @androidx.annotation.UiThread
    public void clearItems(boolean notify) {
        items.clear();
        if (listener != null) {
            listener.onChanged(items, items.size());
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新视图
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-enabling after the super call makes setNotifyEnabled(false) last only until the next
        // explicit refresh; for example, disable it, add three items, then call this once to draw
        // them together.
        this.notifyEnabled = true;
    }

    public void setNotifyEnabled(boolean b) {
        this.notifyEnabled = b;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Search the index of item.
     *
     * @param item
     * @return
     */
    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    /**
     * 查找位置
     *
     * @param item
     * @return
     */
    public int positionOf(T item) {
        return items.indexOf(item);
    }

    /**
     * 返回当前上下文
     *
     * @return
     */
    public Context getContext() {
        return this.context;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);


}
