/*
 * Callbacks that a chat list row sends for an item click, a long click and a resend of its
 * IMTwoManChat.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

public interface StickerItemActions {

    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemResend(RecyclerView.ViewHolder helper, IMTwoManChat data);
}
