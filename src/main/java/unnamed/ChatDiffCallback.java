/*
 * Tells RecyclerView's DiffUtil which IMTwoManChat entries in an old and a new list are the same
 * message and whether that message's displayed fields changed. The two lists come from the
 * constructor or from setLists, and they must be in place before DiffUtil asks for sizes and
 * comparisons. Identity is decided by messageId alone, while content equality checks several
 * fields one by one.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表差异计算回调
 */
public class ChatDiffCallback extends DiffUtil.Callback implements MultiTypeAdapter.ListDiffCallback<IMTwoManChat> {
    /**
     * Both lists are held by reference, so they must not change while a diff is being computed.
     */
    private List<IMTwoManChat> oldList;
    private List<IMTwoManChat> newList;

    public ChatDiffCallback() {
        this(new ArrayList<IMTwoManChat>(), new ArrayList<IMTwoManChat>());
    }

    public ChatDiffCallback(List<IMTwoManChat> oldList, List<IMTwoManChat> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /**
     * Lets one callback be reused for each new diff by swapping in the lists to compare.
     */
    @Override
    public void setLists(List<IMTwoManChat> oldList, List<IMTwoManChat> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /**
     * TextUtils.equals counts two null messageIds as equal, so two messages that both lack an id
     * are matched as the same item.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldList.get(oldItemPosition).messageId, newList.get(newItemPosition).messageId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IMTwoManChat oldItem = oldList.get(oldItemPosition);
        IMTwoManChat newItem = newList.get(newItemPosition);
        return isContentEqual(oldItem, newItem);
    }

    /**
     * Equal only when both items are non-null, both headPhoto values are non-empty, id or
     * messageId matches, and status, timeStamp, read flag, fake flag and headPhoto all match. An
     * item with an empty headPhoto therefore never counts as unchanged and is rebound on every
     * diff.
     */
    private boolean isContentEqual(IMTwoManChat oldItem, IMTwoManChat newItem) {
        return oldItem != null
                && newItem != null
                && !TextUtils.isEmpty(oldItem.headPhoto)
                && !TextUtils.isEmpty(newItem.headPhoto) && (oldItem.id == newItem.id || TextUtils.equals(oldItem.messageId, newItem.messageId))
                && oldItem.messageStatus == newItem.messageStatus
                && oldItem.timeStamp == newItem.timeStamp
                && oldItem.isMessageRead == newItem.isMessageRead
                && oldItem.isFakeMessage == newItem.isFakeMessage
                && isHeadPhotoEqual(oldItem, newItem);
    }

    private boolean isHeadPhotoEqual(@NonNull IMTwoManChat oldItem, @NonNull IMTwoManChat newItem) {
        return TextUtils.equals(oldItem.headPhoto, newItem.headPhoto);
    }
}
