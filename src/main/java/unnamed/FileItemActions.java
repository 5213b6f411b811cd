/*
 * Callbacks that a chat list row sends for an item click, a click on one child view and a long
 * click; there is no resend callback.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

public interface FileItemActions {

    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    void onItemChildClick(RecyclerView.ViewHolder helper, IMTwoManChat data, View view);

    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

}
