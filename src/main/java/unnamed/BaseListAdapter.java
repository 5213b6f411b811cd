/*
 * Backs a RecyclerView adapter with a mutable list and offers ways to replace, sort, add, insert
 * and remove items, each change followed by a notification so the view redraws. Most changes call
 * notifyDataSetChanged; insertItem and appendItem report one inserted position, and
 * replaceItemsSilently sends nothing. The list given in is kept by reference and getItems and
 * getItemList return that same list, so changes made outside the adapter and through it act on one
 * shared list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  protected List<T> items;

  public BaseListAdapter() {
    this.items = new ArrayList<>();
  }

  /**
   * The field is still null when the constructor starts, so an empty list is always made first and
   * then kept only if the argument is null.
   */
  public BaseListAdapter(List<T> items) {
    if (null == this.items) {
      this.items = new ArrayList<>();
    }
    if (null != items) {
      this.items = items;
    }
    notifyDataSetChanged();
  }

  public void setItems(List<T> items) {
    if (null == this.items) {
      this.items = new ArrayList<>();
    }
    // Keeps the caller's list itself, not a copy, and a null list leaves the adapter empty; later
    // edits through the adapter change that list.
    this.items = null != items ? items : new ArrayList<T>();
    notifyDataSetChanged();
  }

  /**
   * Swaps the list like setItems but without any notification, so the caller must notify before
   * the view shows the new rows.
   */
  public void replaceItemsSilently(List<T> items) {
    if (null == this.items) {
      this.items = new ArrayList<>();
    }
    this.items = null != items ? items : new ArrayList<T>();
  }

  @Override
  public int getItemCount() {
    return CollectionUtils.size(items);
  }

  public List<T> getItems() {
    return items;
  }

  public void sortItems(Comparator<? super T> comparator) {
    Collections.sort(items, comparator);
    notifyDataSetChanged();
  }

  public void replaceAll(List<T> list) {
    // A null list changes nothing; otherwise the current list is emptied and refilled, and the
    // only notification comes from addAllItems when the new list has elements.
    if (list != null) {
      items.clear();
      addAllItems(list);
    }
  }

  public T getItem(int position) {
    return CollectionUtils.get(items, position);
  }

  public void clearItems() {
    if (null != items) {
      items.clear();
      notifyDataSetChanged();
    }
  }

  public void addAllItems(List<T> list) {
    if (!CollectionUtils.isEmpty(list)) {
      items.addAll(list);
      notifyDataSetChanged();
    }
  }

  public void removeItem(T t) {
    if (!CollectionUtils.isEmpty(items)) {
      if (items.contains(t)) {
        items.remove(t);
        notifyDataSetChanged();
      }
    }
  }

  public void removeItemAt(int position) {
    // The element is removed only when CollectionUtils.get returns a non-null value for this
    // position.
    if (null != CollectionUtils.get(items, position)) {
      items.remove(position);
      notifyDataSetChanged();
    }
  }

  public void insertItem(T item, int index) {
    if (item == null) {
      return;
    }

    // An index equal to the size appends at the end; an index outside 0 to size drops the item
    // without notice.
    if (index >= 0 && index <= items.size()) {
      items.add(index, item);
      notifyItemInserted(index);
    }
  }


  public void appendItem(T item) {
    if (item != null) {
      items.add(item);
      // After the add the new item is last, so with three items before it the reported position is
      // 3.
      notifyItemInserted(getItemCount() - 1);
    }
  }

  public List<T> getItemList() {
    return items;
  }
}
