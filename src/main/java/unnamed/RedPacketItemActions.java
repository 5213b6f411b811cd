/*
 * Callbacks that a chat list row sends for an item click, a long click, an avatar click and a
 * resend, each carrying the holder and its IMTwoManChat.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

public interface RedPacketItemActions {

    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onAvatarClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemResend(RecyclerView.ViewHolder helper, IMTwoManChat data);
}
