/*
 * Binds an IMTwoManChat message into a chat row for a video invitation the local user sent. The
 * row shows the message text, the sender's avatar, an optional timestamp and a cancel button that
 * hangs up the pending call through FaceTimeManager. Long presses on the text and taps on the
 * avatar go to the optional listener. ViewHolder finds each view once and limits how wide the text
 * can grow.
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
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.view.textview.GifTextView
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import io.objectbox.Box
import java.util.Date

/**
 *  视频邀请
 */
class FtApplyMe2ViewBinder(
    private val listener: ITwoManChatMeClickListener?,
    private val myHeadPhoto: String
) : ItemViewBinder<IMTwoManChat, FtApplyMe2ViewBinder.ViewHolder>() {

    private val twoManChatBox: Box<IMTwoManChat>? =
        WowoAppHelper.getWowoApp().userBoxStore.boxFor(
            IMTwoManChat::class.java
        )

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_im_two_man_chat_ft_apply_me, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, iMTwoManChat: IMTwoManChat) {
        // Returning true consumes the long press even when listener is null, so no ordinary click
        // follows it.
        holder.textViewContent.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                listener?.onLongClick(holder, iMTwoManChat)
                return true
            }

        })
        holder.headImage.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAvatarClick(holder, iMTwoManChat)
            }
        })


        //FaceTime 取消
        holder.cancel.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                AnimUtils.animateClick(holder.cancel) {
                    // The INVITATION_TURN_OFF reason marks this as the caller withdrawing the
                    // invitation, not a hang-up during a call.
                    FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.INVITATION_TURN_OFF)
                }
            }
        })

        //文本
        holder.textViewContent.text = iMTwoManChat.messageContent
        //头像
        ImageLoader.displayWithPlaceholder(
            holder.itemView.context,
            holder.headImage, WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto)
            , R.color.wowo_color_ffd9d9d9
        )
        //时间处理
        if (iMTwoManChat.isShowTime) {
            val sDate = DateUtil.formatChatTime(Date(iMTwoManChat.timeStamp))
            if (!TextUtils.isEmpty(sDate)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = sDate
            }
        } else {
            // GONE removes the time label's space from the layout, so rows without a timestamp
            // stay compact.
            holder.tvTime.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewContent: GifTextView = itemView.findViewById<View>(R.id.chat_content_text) as GifTextView
        var headImage: CircleImageView = itemView.findViewById<View>(R.id.item_chat_head_image) as CircleImageView
        var cancel: ImageView = itemView.findViewById<View>(R.id.item_chat_me_apply_cancel) as ImageView
        var tvTime: TextView = itemView.findViewById<View>(R.id.item_chat_time) as TextView

        init {
            // The text may use the screen width minus 93dp for the avatar and margins; a 1080px
            // screen at density 3 leaves 1080 - 279 = 801px.
            textViewContent.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(93f))
        }

    }

}
