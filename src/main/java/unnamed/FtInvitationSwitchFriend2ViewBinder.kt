/*
 * Renders one two-person chat message that carries a switch request, with agree and refuse buttons
 * beside the text, avatar and optional time. onCreateViewHolder inflates the row, and ViewHolder
 * finds its views once. onBindViewHolder then wires the click handlers and fills in the content
 * from the message on every bind. Long presses on the text and taps on the avatar go to the
 * optional listener, together with the holder and the message.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.GifTextView
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import java.util.Date

/**
 * listener may be null, and each handler checks it before forwarding, so with no listener those
 * gestures do nothing further.
 */
class FtInvitationSwitchFriend2ViewBinder(
    private val listener: ITwoManChatFriendClickListener?,
    private val friendHeadPhoto: String
) : ItemViewBinder<IMTwoManChat, FtInvitationSwitchFriend2ViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_im_two_man_chat_ft_switch_friend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, iMTwoManChat: IMTwoManChat) {
        // Handlers are set again on every bind so their closures capture the current message,
        // which keeps a recycled holder from reporting the item it showed before.
        holder.textViewContent.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (listener != null) {
                    listener.onLongClick(holder, iMTwoManChat)
                }
                // Returning true consumes the long press even when listener is null, so no further
                // long-click handling runs on the text.
                return true
            }
        })
        holder.headImage.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (listener != null) {
                    listener.onAvatarClick(holder, iMTwoManChat)
                }
            }
        })
        holder.agree.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Agreeing only posts an event and refusing calls FaceTimeManager directly; each
                // action is passed to AnimUtils as a callback alongside the click animation.
                AnimUtils.animateClick(holder.agree) {
                    EventBus.post(FtSwitchAgreedEvent())
                }
            }
        })
        holder.refuse.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AnimUtils.animateClick(holder.refuse) {
                    FaceTimeManager.instance.onRefuseSwitch()
                }
            }
        })

        holder.textViewContent.text = iMTwoManChat.messageContent
        // The avatar URL is built from this message's own headPhoto, passed through
        // resolveSmallImageUrl, and a grey color resource is given as the placeholder.
        ImageLoader.displayWithPlaceholder(
            holder.itemView.context,
            holder.headImage,
            WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto),
            R.color.wowo_color_ffd9d9d9
        )
        if (iMTwoManChat.isShowTime) {
            // Date treats timeStamp as milliseconds since the epoch.
            val dataTime: CharSequence = DateUtil.formatChatTime(Date(iMTwoManChat.timeStamp))
            // If formatting yields empty text, tvTime keeps whatever visibility and text it had
            // from an earlier bind.
            if (!TextUtils.isEmpty(dataTime)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = dataTime
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }
    }

    /**
     * The casts in init assume these view types in the layout and throw ClassCastException if the
     * layout holds a different view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewContent: GifTextView
        var headImage: CircleImageView
        var agree: ImageView
        var refuse: ImageView
        var tvTime: TextView

        init {
            textViewContent = itemView.findViewById<View>(R.id.chat_content_text) as GifTextView
            headImage = itemView.findViewById<View>(R.id.item_chat_head_image) as CircleImageView
            agree = itemView.findViewById<View>(R.id.item_chat_ft_friend_agree) as ImageView
            refuse = itemView.findViewById<View>(R.id.item_chat_ft_friend_hangup) as ImageView
            tvTime = itemView.findViewById<View>(R.id.item_chat_time) as TextView
            // Limit the message width to the screen width minus 83dp
            textViewContent.maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(83f)
        }
    }
}
