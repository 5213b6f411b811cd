/*
 * Tells the list differ when two recommendation entries are the same row and when that row must be
 * redrawn.
 */
package unnamed

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.lanrerix.basedataobjectbox.friend.DBRecommend

/**
 *  set async list 比较规则
 */
class RecommendDiffCallback : DiffUtil.ItemCallback<DBRecommend>() {
    /**
     * Identity needs both wowoxId and type, so one user listed under two types gives two separate
     * rows.
     */
    override fun areItemsTheSame(oldItem: DBRecommend, newItem: DBRecommend) =
            oldItem.wowoxId == newItem.wowoxId && oldItem.type == newItem.type

    /**
     * 比较 type，状态，活跃时间，展示文案，头像，备注名
     */
    override fun areContentsTheSame(oldItem: DBRecommend, newItem: DBRecommend): Boolean =
            when {
                // A missing owner target on either side always counts as changed, even when both
                // lack one.
                oldItem.owner?.target == null || newItem.owner?.target == null -> false
                oldItem.type != newItem.type ||
                        oldItem.status != newItem.status ||
                        oldItem.owner?.target?.lastActiveTime != newItem.owner?.target?.lastActiveTime ->
                    false
                // TextUtils.equals treats two nulls as equal, so null on both sides is no change.
                !TextUtils.equals(oldItem.owner?.target?.showText, newItem.owner?.target?.showText) ->
                    false
                !TextUtils.equals(oldItem.owner?.target?.headPhoto, newItem.owner?.target?.headPhoto) ->
                    false
                !TextUtils.equals(oldItem.owner?.target?.remarkName, newItem.owner?.target?.remarkName) ->
                    false
                else -> true
            }
}
