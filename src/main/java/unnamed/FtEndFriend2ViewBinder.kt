/*
 * Renders one IMTwoManChat message into the friend-side row of a RecyclerView list.
 * onCreateViewHolder inflates the row, and ViewHolder caches the text, avatar and time views.
 * onBindViewHolder then fills those views and forwards long presses and avatar taps to the
 * optional listener. Unlike the own-side switch row, this row has no cancel control.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.GifTextView
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import java.util.Date

class FtEndFriend2ViewBinder(
    private val listener: ITwoManChatFriendClickListener?,
    private val friendHeadPhoto: String
) : ItemViewBinder<IMTwoManChat, FtEndFriend2ViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val itemView =
            inflater.inflate(R.layout.item_im_two_man_chat_ft_end_friend, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        iMTwoManChat: IMTwoManChat
    ) {
        // Listeners are reattached on each bind so that a recycled holder passes the currently
        // bound message to the listener.
        holder.textViewContent.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                listener?.onLongClick(holder, iMTwoManChat)
                // Consuming the long press keeps a regular click from firing after it.
                return true
            }
        })

        holder.headImage.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAvatarClick(holder, iMTwoManChat)
            }
        })
        holder.textViewContent.text = iMTwoManChat.messageContent

        // The avatar is loaded from the message's headPhoto, resolved to its small image URL, with
        // a grey placeholder colour.
        ImageLoader.displayWithPlaceholder(
            holder.itemView.context,
            holder.headImage,
            WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto),
            R.color.wowo_color_ffd9d9d9
        )

        // The time label is made visible only when the message is flagged to show its time and the
        // formatted string is not empty.
        if (iMTwoManChat.isShowTime) {
            val time = DateUtil.formatChatTime(Date(iMTwoManChat.timeStamp))
            if (!TextUtils.isEmpty(time)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = time
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }

    }

    /**
     * 关联 `item_im_two_man_chat_ft_end_friend.xml` 布局组件的视图控制池。
     */
    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewContent: GifTextView = itemView.findViewById(R.id.chat_content_text)
        var headImage: CircleImageView = itemView.findViewById(R.id.item_chat_head_image)
        var tvTime: TextView = itemView.findViewById(R.id.item_chat_time)

        init {
            // Caps the text width at screen width minus 83dp, 10dp wider than the own-side row.
            // For example, a 1080px screen where 83dp converts to 249px gives 831px.
            textViewContent.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(83f))
        }
    }

}
