package unnamed;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.view.widget.AlbumItemLayout;
import com.talvetra.framework.image.bean.VideoInfoTransBean;
import com.talvetra.framework.view.groupadapter.BaseViewHolder;
import com.talvetra.framework.view.groupadapter.GroupedRecyclerViewAdapter;
import com.talvetra.framework.view.scroller.views.FastScrollRecyclerView;
import com.talvetra.wowox.R;
import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish album's grid of all media: a header per folder, then the folder's photos and videos
 * four to a row, items as in AlbumGridAdapter. The fast scroller names the folder and measures the
 * rows.
 */
public class FastScrollAlbumGridAdapter extends GroupedRecyclerViewAdapter
        implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter {
    private static final int SPAN = 4;
    private final VideoInfoTransBean transBean;
    private List<AlbumSummary> sections = new ArrayList<>();
    private List<Photo> selectedMedias = new ArrayList<>();
    private int mode;
    private boolean showImage;
    private AlbumGridAdapter.OnItemClickListener listener;

    public FastScrollAlbumGridAdapter(VideoInfoTransBean transBean) {
        this.transBean = transBean;
    }

    public void setMedias(List<AlbumSummary> sections) {
        this.sections = sections == null ? new ArrayList<AlbumSummary>() : sections;
    }

    /** The list is kept, not copied: selecting in the grid changes the caller's list. */
    public void setSelectedMedias(List<Photo> selectedMedias) {
        this.selectedMedias = selectedMedias;
    }

    /** 1 edit, 2 crop: a single photo is picked by tapping it. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setOnItemClickListener(AlbumGridAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sections.get(groupPosition).getPhotos().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_album_grid;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ((TextView) holder.get(R.id.text)).setText(sections.get(groupPosition).getPath());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        Photo photo = sections.get(groupPosition).getPhotos().get(childPosition);
        AlbumGridAdapter.bindItem((AlbumItemLayout) holder.itemView, photo, selectedMedias, transBean, mode, showImage, listener, this);
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        int group = getGroupPositionForPosition(position);
        return group < 0 ? "" : sections.get(group).getPath();
    }

    /**
     * A child is a quarter of a row (a row is a quarter of the width high); a header is 40dp plus
     * the quarters its group's last row leaves empty, so the heights add up row by row.
     */
    @Override
    public int getViewTypeHeight(RecyclerView recyclerView, @Nullable RecyclerView.ViewHolder viewHolder, int viewType, int position) {
        int cell = recyclerView.getWidth() / SPAN / SPAN;
        if (viewType == TYPE_HEADER) {
            int children = getChildrenCount(getGroupPositionForPosition(position));
            int empty = children % SPAN == 0 ? 0 : SPAN - children % SPAN;
            return DisplayUtil.dpToPx(40f) + empty * cell;
        }
        return cell;
    }
}
