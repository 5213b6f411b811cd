/*
 * Binds the user's own GIF chat messages (IMTwoManChat) to RecyclerView rows. Each bind wires the
 * row's clicks to the optional listener and sizes the image to the message's aspect ratio. It then
 * picks an image source, loads it through gifManager and records the GifEntry in gifMap under the
 * message id. Last, it shows the send-status indicators. A message still sending after 30 seconds
 * is switched to error on bind, saved through the ObjectBox box and MessageStore, and reported as
 * an analytics event.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.FileUtil
import com.lanrerix.basedataobjectbox.IMDataBaseConfig
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import io.objectbox.Box
import java.lang.ref.WeakReference
import java.util.Date
import java.util.HashMap

class SelfGifViewBinder(private val listener: ITwoManGifMeClickListener?, val gifManager: FeedGifManager?, val gifMap: HashMap<String, GifEntry>, private val myHeadPhoto: String) : ItemViewBinder<IMTwoManChat, RecyclerView.ViewHolder>() {

    /**
     * The timed-out error status is persisted and shown only when this box is non-null.
     */
    private val twoManChatBox: Box<IMTwoManChat>?


    init {
        twoManChatBox = WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMTwoManChat::class.java)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // The view is inflated with attachToRoot false so that RecyclerView attaches it itself.
        val view = inflater.inflate(R.layout.item_im_two_man_gif_me, parent, false)
        return GifMeViewHolder(view)
    }

    /**
     * Holders that are not GifMeViewHolder are left untouched. Listeners are set again on every
     * bind because holders are recycled, so each closure must capture the message now shown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, iMTwoManChat: IMTwoManChat) {
        if (holder is GifMeViewHolder) {
            val gifHolder = holder
            gifHolder.ivContent.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(v: View) {
                    listener?.onContentClick(holder, iMTwoManChat, gifHolder.ivContent)
                }
            })
            // Returning true consumes the long press so the content click does not also fire.
            gifHolder.ivContent.setOnLongClickListener { view ->
                listener?.onLongClick(holder, iMTwoManChat)
                true
            }
            gifHolder.headImage.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(v: View) {
                    //联系人头像点击事件
                    listener?.onAvatarClick(holder, iMTwoManChat)
                }
            })
            gifHolder.ivFailed.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(view: View) {
                    //重发消息
                    listener?.onResendClick(holder, iMTwoManChat)
                }
            })
            ImageLoader.displayWithPlaceholder(holder.itemView.context, gifHolder.headImage, WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto), R.color.wowo_color_ffd9d9d9)
            // This must run before displayGif, which reads ivContent's layout width and height
            // into both the GifEntry and the load options.
            setImageLayout(gifHolder, iMTwoManChat)
            var imagePath = ""
            // Sources are tried in order: localPath, thumbUrl, imageId, then mainUrl. The first
            // non-empty one wins, and if all are empty the path is "".
            imagePath = if (!TextUtils.isEmpty(iMTwoManChat.localPath)) {
                iMTwoManChat.localPath
            } else if (!TextUtils.isEmpty(iMTwoManChat.thumbUrl)) {
                iMTwoManChat.thumbUrl
            } else if (!TextUtils.isEmpty(iMTwoManChat.imageId)) {
                iMTwoManChat.imageId
            } else if (!TextUtils.isEmpty(iMTwoManChat.mainUrl)) {
                iMTwoManChat.mainUrl
            } else {
                ""
            }
            var messageId = iMTwoManChat.messageId
            displayGif(gifHolder, imagePath, messageId)
            // Each listed status sets the failure icon and progress bar visibility. Only the
            // sending branch can change the status itself.
            when (iMTwoManChat.messageStatus) {
                IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_NONE -> {
                    gifHolder.ivFailed.visibility = View.GONE
                    gifHolder.progressBar.visibility = View.GONE
                }
                IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING -> {
                    gifHolder.ivFailed.visibility = View.GONE
                    gifHolder.progressBar.visibility = View.VISIBLE

                    // 超过30s仍未发送成功，就当发送失败
                    val now = System.currentTimeMillis()
                    val MAX_RESEND_TIME = 30000
                    // The check runs only when the row is bound. For example, 10,000 ms after
                    // lastResendtimeStamp the message stays sending, while at 30,000 ms or more it
                    // becomes an error.
                    if (now - iMTwoManChat.lastResendtimeStamp >= MAX_RESEND_TIME) {
                        iMTwoManChat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR // 状态改为发送失败

                        if (null != twoManChatBox) {
                            twoManChatBox.put(iMTwoManChat)
                            // The session-level status in MessageStore is set to error as well,
                            // keyed by sessionId.
                            MessageStore.updateMessageStatus(iMTwoManChat.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR)

                            gifHolder.ivFailed.visibility = View.VISIBLE
                            gifHolder.progressBar.visibility = View.GONE
                            // The event carries the local file's length and the reason "timeOut".
                            GrowingIO.getInstance().track("sendGifFail", JsonBuilder()
                                    .put("lengthString", FileUtil.getFileLength(iMTwoManChat.localPath))
                                    .put("reason", "timeOut")
                                    .toJson())
                        }
                    }
                }
                IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED -> {
                    gifHolder.ivFailed.visibility = View.GONE
                    gifHolder.progressBar.visibility = View.GONE
                }
                IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_READ -> {
                    gifHolder.ivFailed.visibility = View.GONE
                    gifHolder.progressBar.visibility = View.GONE
                }
                IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR -> {
                    gifHolder.ivFailed.visibility = View.VISIBLE
                    gifHolder.progressBar.visibility = View.GONE
                    // This sets the same resend action again for the error state.
                    gifHolder.ivFailed.setOnClickListener(object : BaseClickListener() {
                        override fun onViewClick(v: View) {
                            listener?.onResendClick(holder, iMTwoManChat)
                        }
                    })
                }
            }
            // If isShowTime is set but the formatted time is empty, tvTime keeps whatever
            // visibility the recycled holder had.
            if (iMTwoManChat.isShowTime) {
                val time = DateUtil.formatChatTime(Date(iMTwoManChat.timeStamp))
                if (!TextUtils.isEmpty(time)) {
                    gifHolder.tvTime.visibility = View.VISIBLE
                    gifHolder.tvTime.text = time
                }
            } else {
                //隐藏时间
                gifHolder.tvTime.visibility = View.GONE

            }
        }
    }

    /**
     * The entry holds the view only through a WeakReference, so the map does not keep the
     * ImageView alive. The entry is stored in gifMap even when gifManager is null. Binding the
     * same messageId again replaces its earlier entry.
     */
    private fun displayGif(holder: GifMeViewHolder, gifUrl: String, messageId: String) {
        val gifImageId = WowoAppHelper.getGifUrl(gifUrl,false)
        val gifEntry = GifEntry()
        gifEntry.viewWidth = holder.ivContent.layoutParams.width
        gifEntry.viewHeight = holder.ivContent.layoutParams.height
        gifEntry.viewWrap = WeakReference(holder.ivContent)
        gifEntry.gifImageId = gifImageId
        val options = ImageOptions.Companion.create().type(1).width(holder.ivContent.layoutParams.width).height(holder.ivContent.layoutParams.height).placeholder(com.talvetra.framework.R.color.wowo_color_ffebebeb)
        gifManager?.loadImage(gifEntry, options, gifImageId)
        gifMap[messageId] = gifEntry
    }


    /**
     * Fits the image into a square of side maxWidthHeight while keeping the message's aspect
     * ratio, with the longer side set to the maximum. With a maximum of 600, a 400x200 message
     * gets 600x300 and a 200x400 message gets 300x600. Equal sides fall to the else branch and
     * give 600x600. Fractions are truncated by toInt.
     */
    private fun setImageLayout(holder: GifMeViewHolder?, chat: IMTwoManChat?) {

        if (chat == null || holder == null) {
            return
        }
        val height: Int
        val width: Int
        val params = holder.ivContent.layoutParams
        // A zero dimension would divide by zero, so the view is set back to the holder's square.
        if (chat.width == 0 || chat.height == 0) {
            width = holder.maxWidthHeight
            height = holder.maxWidthHeight
        } else if (chat.height < chat.width) {
            width = holder.maxWidthHeight
            height = (chat.height.toFloat() / chat.width.toFloat() * width.toFloat()).toInt()
        } else {
            height = holder.maxWidthHeight
            width = (chat.width.toFloat() / chat.height.toFloat() * height.toFloat()).toInt()
        }
        // The same params object is assigned back so the view applies the new size.
        params.width = width
        params.height = height
        holder.ivContent.layoutParams = params
    }


    /**
     * Looks up the row's views once per holder, so binds do not repeat findViewById.
     */
    class GifMeViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        var ivContent: ImageView = itemView.findViewById<View>(R.id.chat_content_image) as ImageView
        var headImage: CircleImageView = itemView.findViewById<View>(R.id.item_chat_head_image) as CircleImageView
        var progressBar: ProgressBar = itemView.findViewById<View>(R.id.item_chat_progress) as ProgressBar
        var ivFailed: ImageView = itemView.findViewById<View>(R.id.item_chat_progress_fail) as ImageView
        var tvTime: TextView = itemView.findViewById<View>(R.id.item_chat_time) as TextView
        /**
         * Screen width minus 154 dp. For example, if dpToPx(154f) returns 462 on a 1080-px-wide
         * screen, the side is 618 px.
         */
        var maxWidthHeight: Int = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(154f)



        /**
         * Starts ivContent as a square of maxWidthHeight, so its layoutParams exist before the
         * first setImageLayout call reads and resizes them.
         */
        init {
            val params = FrameLayout.LayoutParams(maxWidthHeight, maxWidthHeight)
            ivContent.layoutParams = params
        }

    }


}
