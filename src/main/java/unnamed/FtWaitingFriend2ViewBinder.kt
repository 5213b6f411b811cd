/*
 * Binds one chat message (an IMTwoManChat) into a RecyclerView row shown from the friend's side.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its three views, then
 * onBindViewHolder fills in the message text, the avatar and an optional time label. A long press
 * on the text or a tap on the avatar is passed to the optional listener along with the holder and
 * the bound message.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.GifTextView
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import java.util.Date
import android.widget.TextView

class FtWaitingFriend2ViewBinder(private val listener: ITwoManChatFriendClickListener?, private val friendHeadPhoto: String) : ItemViewBinder<IMTwoManChat, FtWaitingFriend2ViewBinder.ViewHolder>() {

    /**
     * Views are found once, when the holder is created, so each bind can reuse them; the width cap
     * is also set once per holder rather than on every bind.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var textViewContent : GifTextView = itemView.findViewById(R.id.chat_content_text)
        var headImage: CircleImageView = itemView.findViewById(R.id.item_chat_head_image)
        var tvTime: TextView = itemView.findViewById(R.id.item_chat_time)

        init {
            // Leave 83dp of the screen width for the avatar and margins
            textViewContent.maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(83f)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_im_two_man_chat_ft_waiting_friend, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, iMTwoManChat: IMTwoManChat) {
        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // the message now shown, so callbacks get the right item.
        holder.textViewContent.setOnLongClickListener {
            listener?.onLongClick(holder, iMTwoManChat)
            // Returning true consumes the long press, so it does not also count as a normal click.
            return@setOnLongClickListener true
        }
        holder.headImage.setOnClickListener(object: BaseClickListener(){
            override fun onViewClick(v: View) {
                listener?.onAvatarClick(holder, iMTwoManChat)
            }
        })
        holder.textViewContent.text = iMTwoManChat.messageContent
        // The grey colour resource stays in the avatar while the small image URL loads.
        ImageLoader.displayWithPlaceholder(holder.itemView.context, holder.headImage, WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto), R.color.wowo_color_ffd9d9d9)
        if (iMTwoManChat.isShowTime) {
            // Date(long) reads timeStamp as milliseconds since the epoch.
            var timeText = DateUtil.formatMessageTime(Date(iMTwoManChat.timeStamp))
            if (!TextUtils.isEmpty(timeText)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = timeText
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }
    }
}
