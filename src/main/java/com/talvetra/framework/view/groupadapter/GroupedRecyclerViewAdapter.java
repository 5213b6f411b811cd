package com.talvetra.framework.view.groupadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of groups laid out flat: each group is its header (if it has one), its children, then its
 * footer (if it has one). Subclasses give the counts, the layouts and the binding per part.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int groupPosition = getGroupPositionForPosition(position);
        int type = judgeType(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    /** The rows a group takes: its header, children and footer. */
    public int countGroupItem(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for a flat adapter position. */
    public int judgeType(int position) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int count = countGroupItem(i);
            if (position < start + count) {
                if (hasHeader(i) && position == start) {
                    return TYPE_HEADER;
                }
                if (hasFooter(i) && position == start + count - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_CHILD;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    /** The group a flat adapter position falls in, or -1 past the end. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            start += countGroupItem(i);
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /** The child index within its group of a flat adapter position, or -1 for its header or footer. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += countGroupItem(i);
        }
        int child = position - start - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }
}
