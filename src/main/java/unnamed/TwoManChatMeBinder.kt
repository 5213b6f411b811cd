/*
 * Binds a message sent by the current user into a RecyclerView row. It inflates the row, routes
 * long-presses on the text and taps on the avatar to the optional listener, and fills in the text,
 * the avatar and an optional time label. The holder looks up its three views and caps the bubble
 * width once, so each bind only sets content, listeners and visibility.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import io.objectbox.Box
import java.util.Date

class TwoManChatMeBinder(private val listener: ITwoManChatMeClickListener?, private val myHeadPhoto: String) : ItemViewBinder<IMTwoManChat, TwoManChatMeBinder.MeViewHolder>() {
    private val twoManChatBox: Box<IMTwoManChat> = WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMTwoManChat::class.java)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MeViewHolder {
        // Passing false leaves attaching the row to the RecyclerView.
        val view = inflater.inflate(R.layout.item_im_two_man_chat_ft_end_me, parent, false)
        return MeViewHolder(view)
    }

    override fun onBindViewHolder(holder: MeViewHolder, twoManChat: IMTwoManChat) {
        // Listeners are set again on every bind so that a recycled holder reports the message it
        // now shows. Returning true consumes the long-press even when the listener is null.
        holder.contentText.setOnLongClickListener { listener?.onLongClick(holder, twoManChat); true }
        holder.headImage.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                listener?.onAvatarClick(holder, twoManChat)
            }
        })
        holder.contentText.text = twoManChat.messageContent
        // The avatar comes from the message's headPhoto passed through resolveSmallImageUrl. A
        // grey colour fills it until the image loads.
        ImageLoader.displayWithPlaceholder(holder.itemView.context
                , holder.headImage, WowoAppHelper.resolveSmallImageUrl(twoManChat.headPhoto), R.color.wowo_color_ffd9d9d9)
        // Holders are recycled, so visibility is set on both branches. An empty formatted time
        // hides the view.
        if (twoManChat.isShowTime) {
            // Date takes timeStamp as milliseconds since the epoch.
            val time: CharSequence = DateUtil.formatChatTime(Date(twoManChat.timeStamp))
            if (!TextUtils.isEmpty(time)) {
                holder.timeView.visibility = View.VISIBLE
                holder.timeView.text = time
            } else
                holder.timeView.visibility = View.GONE
        } else
            holder.timeView.visibility = View.GONE
    }

    class MeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These casts throw if the layout ids name views of other types.
         */
        var contentText: GifTextView = itemView.findViewById<View>(R.id.chat_content_text) as GifTextView
        var headImage: CircleImageView = itemView.findViewById<View>(R.id.item_chat_head_image) as CircleImageView
        var timeView: TextView = itemView.findViewById<View>(R.id.item_chat_time) as TextView

        init {
            // Message bubble may take the screen width minus 93dp
            contentText.maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(93f)
        }
    }
}
