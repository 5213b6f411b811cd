package com.talvetra.framework.cement;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import android.util.LongSparseArray;

/**
 * A {@link LongSparseArray} of {@link ViewState} objects, keyed by item id.
 */
@SuppressWarnings("WeakerAccess")
class ViewHolderState extends LongSparseArray<ViewHolderState.ViewState> implements Parcelable {

  public ViewHolderState() {

  }

  public ViewHolderState(int capacity) {
    super(capacity);
  }

  /**
   * Save the state of the given view holder.
   *
   * @param viewHolder The viewHolder that model is bound to.
   */
  public void saveState(CementViewHolder viewHolder) {
    // Holders that opt out never get an entry, and restoreState skips them the same way.
    if (!viewHolder.shouldSaveViewState()) {
      return;
    }

    // Reuses any entry already stored for this item id, so the new save updates it in place.
    ViewState viewState = get(viewHolder.getItemId());
    if (viewState == null) {
      viewState = new ViewState();
    }

    viewState.saveState(viewHolder.itemView);
    put(viewHolder.getItemId(), viewState);
  }

  /**
   * Restore the state for the given view holder.
   *
   * @param viewHolder The viewHolder that model is bound to.
   */
  public void restoreState(CementViewHolder viewHolder) {
    if (!viewHolder.shouldSaveViewState()) {
      return;
    }

    ViewState viewState = get(viewHolder.getItemId());
    // If no state was saved for this id, the view is left as bound.
    if (viewState != null) {
      viewState.restoreState(viewHolder.itemView);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Layout is the count, then that many pairs of long key and ViewState. readFromParcel reads in
    // exactly this order.
    int count = size();
    dest.writeInt(count);
    for (int i = 0; i < count; i++) {
      dest.writeLong(keyAt(i));
      dest.writeParcelable(valueAt(i), 0);
    }
  }

  public static final Creator<ViewHolderState> CREATOR = new Creator() {
    @Override
    public Object createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
      return createArray(size);
    }

    /**
     * Read a {@link ViewHolderState} from a {@link android.os.Parcel}.
     */
    public ViewHolderState readFromParcel(Parcel source) {
      int size = source.readInt();
      ViewHolderState state = new ViewHolderState(size);
      for (int index = 0; index < size; index++) {
        // ViewState's class loader is passed so its creator can be found when unparceling.
        state.put(source.readLong(), (ViewState) source.readParcelable(ViewState.class.getClassLoader()));
      }
      return state;
    }

    public ViewHolderState[] createArray(int size) {
      return new ViewHolderState[size];
    }
  };

  /**
   * This is an extension of {@link SparseArray} to save state of all the Views.
   */
  public static class ViewState extends SparseArray<Parcelable> implements Parcelable {

    public ViewState() {
    }

    /**
     * Rebuilds from parallel arrays. keys and values must each hold at least size entries.
     */
    private ViewState(int size, int[] keys, Parcelable[] values) {
      super(size);
      for (int iteration = 0; iteration < size; iteration++) {
        put(keys[iteration], values[iteration]);
      }
    }

    /**
     * Save the state of the given view in this object.
     */
    public void saveState(View view) {
      // View#id is an int. Reusing the same id so that the values can be restored.
      int id = view.getId();
      // saveHierarchyState skips views without an id. A root with NO_ID gets a fixed temporary id
      // for the call, and its own id is put back afterwards.
      assignSavingId(view);
      view.saveHierarchyState(this);
      view.setId(id);
    }

    /**
     * Restore the state of the given view with the values save in this object.
     */
    public void restoreState(View view) {
      // View#id is an int. Reusing the same id so that the values can be restored.
      int id = view.getId();
      // Must assign the same temporary id as saveState, or the saved entry is not found.
      assignSavingId(view);
      view.restoreHierarchyState(this);
      view.setId(id);
    }

    private void assignSavingId(View view) {
      if (view.getId() == View.NO_ID) {
        view.setId(R.id.view_model_state_saving_id);
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Written as size, then keys, then values. The reader sizes its key array from the first
      // int, and readIntArray needs that to match the stored length.
      int size = size();
      int[] keys = new int[size];
      Parcelable[] values = new Parcelable[size];

      for (int i = 0; i < size; i++) {
        keys[i] = keyAt(i);
        values[i] = valueAt(i);
      }

      dest.writeInt(size);
      dest.writeIntArray(keys);
      dest.writeParcelableArray(values, flags);
    }

    /**
     * Reading a {@link ViewState} from a {@link android.os.Parcel}.
     */
    public static final Creator<ViewState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<ViewState>() {
      @Override
      public ViewState createFromParcel(Parcel source, ClassLoader loader) {
        return readFromParcel(source, loader);
      }

      @Override
      public ViewState[] newArray(int size) {
        return createArray(size);
      }

      public ViewState readFromParcel(Parcel source, ClassLoader loader) {
        int size = source.readInt();

        int[] keys = new int[size];
        source.readIntArray(keys);

        // Uses the loader given to the creator so the stored view state classes can be resolved.
        Parcelable[] values = source.readParcelableArray(loader);

        return new ViewState(size, keys, values);
      }

      public ViewState[] createArray(int size) {
        return new ViewState[size];
      }
    });
  }
}
