/*
 * Renders one IMTwoManChat message into this own-side switch-request row of a RecyclerView list.
 * onCreateViewHolder inflates the row, and ViewHolder caches its four views and caps the text
 * width. onBindViewHolder then fills in the text, avatar and time for each message. Long presses
 * and avatar taps go to the optional listener with the holder and message. The cancel icon plays a
 * click animation and then asks FaceTimeManager to hang up with SWITCH_TURN_OFF.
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

class FtApplySwitchMe2ViewBinder(
    private val listener: ITwoManChatMeClickListener?, 
    private val myHeadPhoto: String
) : ItemViewBinder<IMTwoManChat, FtApplySwitchMe2ViewBinder.ViewHolder>() {

    // 两人聊天消息的 ObjectBox 仓库
    private val twoManChatBox: Box<IMTwoManChat> =
        WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMTwoManChat::class.java)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_im_two_man_chat_ft_apply_switch_me, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Listeners are set again on every bind so that a recycled holder reports the message it now
     * shows, not the one it held before.
     */
    override fun onBindViewHolder(holder: ViewHolder, iMTwoManChat: IMTwoManChat) {
        holder.textViewContent.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                listener?.onLongClick(holder, iMTwoManChat)
                // Returning true consumes the long press, so no ordinary click follows it.
                return true
            }
        })

        holder.headImage.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAvatarClick(holder, iMTwoManChat)
            }
        })

        // The listener keeps only the holder, because the hang-up does not depend on which message
        // is bound.
        holder.cancel.setOnClickListener(CancelClickListener(holder))

        holder.textViewContent.text = iMTwoManChat.messageContent

        // The avatar comes from the message's own headPhoto through resolveSmallImageUrl, with a
        // grey colour shown while it loads.
        ImageLoader.displayWithPlaceholder(
            holder.itemView.context,
            holder.headImage,
            WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto),
            R.color.wowo_color_ffd9d9d9
        )
        if (iMTwoManChat.isShowTime) {
            val time = DateUtil.formatChatTime(Date(iMTwoManChat.timeStamp))
            // The label is shown and filled only when the formatted time is not empty.
            if (!TextUtils.isEmpty(time)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = time
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }
    }

    /**
     * 取消按钮点击后以 SWITCH_TURN_OFF 原因挂断。
     */
    private class CancelClickListener(private val holder: ViewHolder) : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            // The hang-up runs as the animation's callback, so it happens after the cancel icon's
            // click animation.
            AnimUtils.animateClick(holder.cancel) {
                FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.SWITCH_TURN_OFF)
            }
        }
    }

    /**
     * 用于关联 `item_im_two_man_chat_ft_apply_switch_me.xml` 布局组件的视图缓存引用池。
     */
    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewContent: GifTextView = itemView.findViewById(R.id.chat_content_text)
        var headImage: CircleImageView = itemView.findViewById(R.id.item_chat_head_image)
        var cancel: ImageView = itemView.findViewById(R.id.item_chat_me_apply_cancel)
        var tvTime: TextView = itemView.findViewById(R.id.item_chat_time)

        init {
            // Caps the text width at screen width minus 93dp. On a 1080px screen where 93dp
            // converts to 279px, the text wraps at 801px.
            textViewContent.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(93f))
        }
    }
}
