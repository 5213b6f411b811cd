/*
 * Grouped grid adapter filled with 30 randomly sized PhotoSection groups, each shown as a header
 * followed by its photo children. Group and child counts come from the sections list. The
 * FastScrollRecyclerView interfaces supply a section title and per-type heights to the scroller,
 * computed from the screen width read at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.view.groupadapter.BaseViewHolder;
import com.talvetra.framework.view.groupadapter.GroupedRecyclerViewAdapter;
import com.talvetra.framework.view.scroller.views.FastScrollRecyclerView;
import com.talvetra.wowox.R;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroupAdapter extends GroupedRecyclerViewAdapter
        implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter {
    public List<PhotoSection> sections;
    /**
     * Screen width in pixels when the adapter was built; the heights reported below are fractions
     * of it.
     */
    public int gridWidth = 0;

    public PhotoGroupAdapter() {
        sections = new ArrayList<>();

        for (int i = 0; i < 30; i++) {
            sections.add(new PhotoSection());
        }
        gridWidth = DisplayUtil.getScreenWidth();
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.size(sections);
    }

    @Override
    public int getChildrenCount(int i) {
        PhotoSection section = CollectionUtils.get(sections, i);
        // A missing section counts as an empty group.
        return section == null ? 0 : section.photos.size();
    }

    @Override
    public int getHeaderLayout(int i) {
        return R.layout.adapter_header;
    }

    @Override
    public int getChildLayout(int i) {
        return R.layout.scroller_list_item_grid_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder h, int groupPosition) {
        PhotoSection section = sections.get(groupPosition);

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder h, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder h, int groupPosition, int childPosition) {
        PhotoSection section = sections.get(groupPosition);

    }

    // Height reported to the fast scroller for the given view type
    private int computeSpacing(int viewType, int position) {
        // A header is 20dp plus gridWidth/16 for each slot that the group's last row leaves short
        // of four. With gridWidth 1080 (67 per unit) and 10 photos, 10 % 4 = 2, so it adds 2
        // units, 134 px on top of the 20dp. A group whose size is a multiple of four adds four
        // units.
        if (viewType == TYPE_HEADER) {
            // The incoming position is translated to a group before the section lookup.
            int groupPosition = getGroupPositionForPosition(position);
            PhotoSection section = CollectionUtils.get(sections, groupPosition);
            int base = DisplayUtil.dpToPx(20.0F);
            return section == null ? base : base + (4 - section.photos.size() % 4) * (int) (gridWidth / 16d);
        } else if (viewType == TYPE_CHILD) {
            // Each child reports gridWidth/16, truncated, so 1080 gives 67.
            return (int) (gridWidth / 16d);
        }
        // Footers and any other view type report 0.
        return 0;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public int sectionIndex;

        HeaderHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.text);
        }

    }

    @NonNull
    @SuppressLint("DefaultLocale")
    @Override
    public String getSectionName(int i) {
        // The scroller passes an adapter position, which is mapped to its group.
        int groupPosition = getGroupPositionForPosition(i);

        PhotoSection section = CollectionUtils.get(sections, groupPosition);

        // When no section is found, a fixed fallback title is used instead of the section's title.
        return section != null ? section.title : "照片";
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group shows a header and none shows a footer.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return 0;
    }


    @Override
    public int getViewTypeHeight(RecyclerView parent, @Nullable RecyclerView.ViewHolder
            vh, int type, int groupPosition) {
        // The height comes from computeSpacing, with groupPosition passed as its position
        // argument.
        return computeSpacing(type, groupPosition);
    }
}
