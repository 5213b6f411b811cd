/*
 * Binds a chat row that shows a GIF sent by the other person in a two-person chat. It inflates the
 * row, routes image and avatar taps to the listener, loads the avatar, sizes the image box to the
 * GIF's aspect ratio, and then asks the gif manager to load the GIF. setImageLayout must run
 * before displayGif, because displayGif copies the image view's layout width and height into the
 * GifEntry and the load options. Each bind stores its GifEntry in the caller-supplied gifMap under
 * the message id, so the caller can see every entry.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R
import java.lang.ref.WeakReference
import java.util.Date

class GifFriend2ViewBinder(listener: ITwoManGifFriendClickListener?, gifManager: FeedGifManager?, gifMap: HashMap<String, GifEntry>, friendHeadPhoto: String) :
    ItemViewBinder<IMTwoManChat, RecyclerView.ViewHolder>() {
    private val friendHeadPhoto: String

    private val listener: ITwoManGifFriendClickListener?
    val gifManager: FeedGifManager?
    val gifMap: HashMap<String, GifEntry>

    init {
        this.listener = listener
        this.gifManager = gifManager
        this.gifMap = gifMap
        this.friendHeadPhoto = friendHeadPhoto
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_im_two_man_gif_friend, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, iMTwoManChat: IMTwoManChat) {
        if (holder is ViewHolder) {

            // Listeners are replaced on every bind, so after a holder is recycled the callbacks
            // refer to the message bound last.
            holder.ivContent.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(v: View) {
                    if (listener != null) {
                        listener!!.onContentClick(holder, iMTwoManChat, holder.ivContent)
                    }
                }
            })

            holder.ivContent.setOnLongClickListener {
                if (listener != null) listener!!.onLongClick(holder, iMTwoManChat)
                // Returning true consumes the long press.
                true
            }

            holder.headImage.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(v: View) {
                    if (listener != null) {
                        listener!!.onAvatarClick(holder, iMTwoManChat)
                    }
                }
            })
            // The avatar comes from the message's own headPhoto, reduced to a small image URL,
            // with a grey color resource as the placeholder.
            ImageLoader.displayWithPlaceholder(
                holder.itemView.context,
                holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(iMTwoManChat.headPhoto),
                R.color.wowo_color_ffd9d9d9
            )

            // This must come before displayGif, which reads the layout params that are set here.
            setImageLayout(holder, iMTwoManChat)

            //显示
            var path = ""
            // The source is chosen in this priority: thumbUrl, then imageId, then mainUrl. If none
            // is set, the initial value is passed on unchanged.
            if (!TextUtils.isEmpty(iMTwoManChat.thumbUrl)) {
                path = iMTwoManChat.thumbUrl
            } else if (!TextUtils.isEmpty(iMTwoManChat.imageId)) {
                path = iMTwoManChat.imageId
            } else if (!TextUtils.isEmpty(iMTwoManChat.mainUrl)) {
                path = iMTwoManChat.mainUrl
            }

            displayGif(holder, path, iMTwoManChat.messageId)
            // The timestamp is read as epoch milliseconds through Date(long).
            if (iMTwoManChat.isShowTime) {
                val timeString = DateUtil.formatTime(Date(iMTwoManChat.timeStamp))
                if (!TextUtils.isEmpty(timeString)) {
                    holder.tvTime.visibility = View.VISIBLE
                    holder.tvTime.text = timeString
                }
            } else {
                holder.tvTime.visibility = View.GONE
            }
        }
    }

    private fun displayGif(holder: ViewHolder, path: String, key: String) {

        // The converted URL is used both as the entry's id and as the source given to the loader.
        var path = WowoAppHelper.getGifUrl(path, false)
        var view = holder.ivContent

        var gifEntry = GifEntry()
        gifEntry.viewWidth = holder.ivContent.layoutParams.width
        gifEntry.viewHeight = holder.ivContent.layoutParams.height
        // A weak reference lets the entry held in gifMap outlive a recycled ImageView without
        // keeping it in memory.
        gifEntry.viewWrap = WeakReference<ImageView>(view)

        gifEntry.gifImageId = path

        val options =
            ImageOptions.create().setType(1).setWidth(holder.ivContent.layoutParams.width)
                .setHeight(holder.ivContent.layoutParams.height).setPlaceholder(com.talvetra.framework.R.color.wowo_color_ffebebeb)
        // When gifManager is null nothing is loaded, but the entry is still recorded below.
        gifManager?.loadImage(gifEntry, options, path)

        // Binding the same message id again replaces its earlier entry.
        gifMap.put(key, gifEntry)
    }

    private fun setImageLayout(holder: ViewHolder?, chat: IMTwoManChat?) {
        // With a zero width or height the view is set back to the square from the ViewHolder.
        if (chat == null || holder == null) {
            return
        }
        // This check also keeps the ratios below from dividing by zero.
        if (chat.width == 0 || chat.height == 0) {
            val square = holder.ivContent.layoutParams
            square.width = holder.maxWidthHeight
            square.height = holder.maxWidthHeight
            holder.ivContent.layoutParams = square
            return
        }

        val param = holder.ivContent.layoutParams
        // Worked example with maxWidthHeight 500: an image 400 wide and 200 high gives 500×250,
        // and one 300 wide and 600 high gives 250×500. Equal sides take the else branch and give
        // 500×500.
        if (chat.height < chat.width) {
            param.width = holder.maxWidthHeight
            param.height = (chat.height.toFloat() / chat.width * holder.maxWidthHeight).toInt()
        } else {
            param.height = holder.maxWidthHeight
            param.width = (chat.width.toFloat() / chat.height * holder.maxWidthHeight).toInt()
        }
        // Assigning the params back asks the view to lay itself out again with the new size.
        holder.ivContent.layoutParams = param

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivContent: ImageView
        var headImage: CircleImageView
        var tvTime: TextView

        var maxWidthHeight: Int = 0

        init {
            ivContent = itemView.findViewById<View>(R.id.chat_content_image) as ImageView
            headImage = itemView.findViewById<View>(R.id.item_chat_head_image) as CircleImageView
            tvTime = itemView.findViewById<View>(R.id.item_chat_time) as TextView
            // The display width minus 154dp sets the side of the square. At density 3 on a 1080px
            // screen this is 1080−462=618.
            maxWidthHeight = DisplayUtil.getDisplayWidth() - DisplayUtil.dp2px(154f)
            // The view starts as a square of that side, and setImageLayout later edits these same
            // params in place.
            val params = FrameLayout.LayoutParams(maxWidthHeight, maxWidthHeight)
            ivContent.layoutParams = params
        }
    }
}
