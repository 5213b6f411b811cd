/*
 * Callbacks that a chat list row sends for an item click, a long click and a resend, each carrying
 * the ViewHolder and the IMTwoManChat it displays.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

public interface ImageItemActions {

    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * @param helper ViewHolder
     * @param data 聊天记录数据
     */
    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemResend(RecyclerView.ViewHolder helper, IMTwoManChat data);
}
