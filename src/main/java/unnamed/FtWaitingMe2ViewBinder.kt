/*
 * Binds one chat message (an IMTwoManChat) into a RecyclerView row shown from the user's own side.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its three views, then
 * onBindViewHolder fills in the text, the avatar and the time label. A long press on the text or a
 * tap on the avatar goes to the optional listener along with the holder and the message. The
 * constructor also opens an ObjectBox Box for IMTwoManChat from the app's user store.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.WowoBaseApplication
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.textview.GifTextView
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import io.objectbox.Box
import java.util.Date
import android.widget.TextView

class FtWaitingMe2ViewBinder(private val listener: ITwoManChatMeClickListener?, private val myHeadPhoto: String) : ItemViewBinder<IMTwoManChat, FtWaitingMe2ViewBinder.ViewHolder>() {

    /**
     * Views are looked up once per holder and reused across binds; the text width cap is set here,
     * so it stays fixed for the holder's lifetime.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var textViewContent : GifTextView = itemView.findViewById(R.id.chat_content_text)
        var headImage: CircleImageView = itemView.findViewById(R.id.item_chat_head_image)
        var tvTime : TextView = itemView.findViewById(R.id.item_chat_time)

        init {
            // Leave 93dp of the screen width for the avatar and margins
            textViewContent.maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(93f)
        }
    }

    /**
     * This Box is taken from the user BoxStore of the application object when the binder is built,
     * so that store must already exist at that point.
     */
    private val twoManChatBox: Box<IMTwoManChat>

    init {
        val wowoApp: WowoBaseApplication = WowoAppHelper.getWowoApp()
        twoManChatBox = wowoApp.userBoxStore.boxFor(IMTwoManChat::class.java)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_im_two_man_chat_ft_waiting_me, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, iMTwoManChat: IMTwoManChat) {
        // Recycled holders get fresh listeners on each bind, so the captured message is always the
        // one being shown.
        holder.textViewContent.setOnLongClickListener {
            listener?.onLongClick(holder, iMTwoManChat)
            // Returning true marks the long press as handled.
            return@setOnLongClickListener true
        }
        holder.headImage.setOnClickListener(object: BaseClickListener(){
            override fun onViewClick(v: View) {
                listener?.onAvatarClick(holder, iMTwoManChat)
            }
        })
        holder.textViewContent.text = iMTwoManChat.messageContent
        // The avatar shows the placeholder colour until the small image URL has loaded.
        ImageLoader.displayWithPlaceholder(holder.itemView.context,holder.headImage, WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto), R.color.wowo_color_ffd9d9d9)

        // When isShowTime is false, the label is hidden at the end of this method.
        if (iMTwoManChat.isShowTime) {
            var sequence = DateUtil.formatMessageTime(Date(iMTwoManChat.timeStamp))
            // An empty formatted time hides the label instead of leaving a blank gap, and it also
            // clears any VISIBLE state left by a previous bind of this holder.
            if (!TextUtils.isEmpty(sequence)) {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvTime.text = sequence
            } else {
                holder.tvTime.visibility = View.GONE
            }
        } else {
            holder.tvTime.visibility = View.GONE
        }
    }
}
