/*
 * Describes a RecyclerView placeholder cell that shows an icon, a title and an optional
 * description for empty content. The setters only store values, and bindData applies them to the
 * views that EmptyContentHolder finds in the layout. A missing title falls back to the required
 * default text. The cell takes every span of a grid, and in a staggered grid the holder marks
 * itself full-span when it is built.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvetra.framework.R;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;
import com.talvetra.mmutil.StringUtil;

public class EmptyViewItemModel extends CementModel<EmptyViewItemModel.EmptyContentHolder> {

    @Nullable
    private String title;
    @Nullable
    private String desc;
    @DrawableRes
    private int iconRes;
    /**
     * Zero means keep the layout's own height; any non-zero value overrides the item view height
     * when bound.
     */
    private int heightPx;
    /**
     * Zero or negative keeps the layout's text size; only positive values are applied.
     */
    private int textSize = 0;
    @NonNull
    private String defaultText;

    public EmptyViewItemModel(@NonNull String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * Null and empty titles both count as absent, matching the fallback to defaultText in
     * bindData.
     */
    public boolean hasTitle() {
        return !StringUtil.isEmpty((CharSequence) title);
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setHeight(int heightPx) {
        this.heightPx = heightPx;
    }

    public void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_empty_content;
    }

    @Override
    public void bindData(@NonNull EmptyContentHolder holder) {
        // Icon resource 0 means no icon was set, so the view keeps whatever image it already has.
        if (iconRes != 0) {
            holder.iconView.setImageResource(iconRes);
        }
        holder.titleView.setText(StringUtil.isEmpty((CharSequence) title)?defaultText:title);
        if (textSize > 0) {
            holder.titleView.setTextSize(textSize);
        }
        if (heightPx != 0) {
            // Writes straight into the existing layout params, so the item view must already have
            // params when bound.
            holder.itemView.getLayoutParams().height = heightPx;
        }
        // The description view is hidden when desc is null or empty, and its text is only replaced
        // when there is something to show.
        holder.descView.setVisibility(!StringUtil.isEmpty((CharSequence) desc) ? View.VISIBLE : View.GONE);
        if (!StringUtil.isEmpty((CharSequence) desc)) {
            holder.descView.setText(desc);
        }
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<EmptyContentHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<EmptyContentHolder>() {

            @NonNull
            @Override
            public EmptyContentHolder create(@NonNull View view) {
                return createHolder(view);
            }

            @NonNull
            public EmptyContentHolder createHolder(@NonNull View view) {
                return new EmptyContentHolder(view);
            }
        };
    }

    /**
     * Returning the full span count makes the cell fill a whole row in a grid layout.
     */
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        return totalSpanSize;
    }

    public static class EmptyContentHolder extends CementViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private TextView descView;

        public EmptyContentHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.section_title);
            iconView = itemView.findViewById(R.id.section_icon);
            descView = itemView.findViewById(R.id.section_desc);
            // In a staggered grid, full span is set once here at creation, not in bindData.
            if (StaggeredGridLayoutManager.LayoutParams.class.isInstance(itemView.getLayoutParams())) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
