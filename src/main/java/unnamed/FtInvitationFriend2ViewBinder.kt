/*
 * Shows an incoming FaceTime invitation from the other party as a row in a two-person chat list,
 * where the user can accept or hang up. onCreateViewHolder inflates the row, and ViewHolder finds
 * its views once and caps the message width. onBindViewHolder then sets the listeners and fills in
 * the content for each IMTwoManChat item. Long presses and avatar taps go to the optional listener
 * along with the holder and the item, while the accept and refuse buttons call
 * FaceTimeManager.instance through AnimUtils.animateClick.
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
 * 对方发起的 FaceTime 邀请消息，可接听或挂断
 */
class FtInvitationFriend2ViewBinder(
    private val listener: ITwoManChatFriendClickListener?,
    private val friendHeadPhoto: String
) : ItemViewBinder<IMTwoManChat, FtInvitationFriend2ViewBinder.ViewHolder>() {
    override  fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_im_two_man_chat_ft_invitation_friend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IMTwoManChat) {
        // Listeners are set again on every bind, so a recycled holder never keeps a previously
        // bound item in its closures. Returning true consumes the long press.
        holder.textViewContent.setOnLongClickListener(object  : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                listener?.onLongClick(holder, item)
                return true
            }
        })
        holder.headImage.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAvatarClick(holder, item)
            }

        })

        // Accept and refuse do not pass the item, so they act on whatever incoming call
        // FaceTimeManager holds, not on this particular message.
        holder.agree.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AnimUtils.animateClick(holder.agree) { FaceTimeManager.instance.onInComingAgree() }

            }

        })

        holder.refuse.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AnimUtils.animateClick(holder.refuse, {
                    FaceTimeManager.instance.onInComingRefuse()
                })
            }
        })
        holder.textViewContent.text = item.messageContent

        // The avatar URL comes from item.headPhoto, and the colour resource fills the image until
        // loading finishes.
        ImageLoader.displayWithPlaceholder(
            holder.itemView.context,
            holder.headImage,
            WowoAppHelper.resolveSmallImageUrl(item.headPhoto),
            R.color.wowo_color_ffd9d9d9
        )

        if (item.isShowTime) {
            val timeAboveString: CharSequence = DateUtil.formatTime(Date(item.timeStamp))
            // If the formatted time is empty, tvTime keeps the visibility and text left by its
            // previous binding.
            if (!TextUtils.isEmpty(timeAboveString)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = timeAboveString
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewContent: GifTextView = itemView.findViewById(R.id.chat_content_text) as GifTextView
        var headImage: CircleImageView = itemView.findViewById(R.id.item_chat_head_image) as CircleImageView
        var agree: ImageView = itemView.findViewById(R.id.item_chat_ft_friend_agree) as ImageView
        var refuse: ImageView = itemView.findViewById(R.id.item_chat_ft_friend_hangup) as ImageView
        var tvTime: TextView = itemView.findViewById(R.id.item_chat_time) as TextView

        init {
            // The content width is capped at the screen width minus dpToPx(83F), so a long
            // invitation text wraps rather than pushing the buttons off screen.
            textViewContent.maxWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(83F))
        }

    }

}
