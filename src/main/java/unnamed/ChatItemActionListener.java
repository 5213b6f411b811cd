/*
 * Callback pair for a tap and a long press on an emoji chat row; each receives the row's
 * ViewHolder and its bound EmojiItem.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ChatItemActionListener {

    void onItemClick(RecyclerView.ViewHolder holder, EmojiItem data);

    void onItemLongClick(RecyclerView.ViewHolder holder, EmojiItem data);
}
