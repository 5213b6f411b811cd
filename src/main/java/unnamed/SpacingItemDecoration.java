package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a one-row horizontal list: the first item gets the start edge, the last the end
 * edge, and every item the spacing after it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int startEdge;
    private final int endEdge;
    private final int spacing;

    public SpacingItemDecoration(int startEdge, int endEdge, int spacing) {
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? startEdge : 0;
        outRect.right = position == count - 1 ? endEdge : spacing;
    }
}
