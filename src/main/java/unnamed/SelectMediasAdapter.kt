/*
 * Shows a mixed list of photos and videos in a RecyclerView, picking a video or image row layout
 * for each item by its runtime type. setData replaces the whole list and onItemRemoved drops one
 * entry, and each notifies RecyclerView. onCreateViewHolder and onBindViewHolder then build and
 * fill the matching holder. A tap on a thumbnail or poster goes to the one shared listener with
 * the item and its bound position.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.UIUtils

class SelectMediasAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The adapter owns this list. Items must be Photo or Video, because anything that is not a
     * Video is typed as a photo and cast to Photo when bound.
     */
    private val mData by lazy { mutableListOf<Any>() }


    private var mItemClickListener: OnItemClickListener? = null

    /**
     * The elements are copied into mData rather than keeping the caller's list. Null or empty
     * input leaves the adapter empty, and the full refresh rebinds every row.
     */
    fun setData(data: MutableList<Any>?) {
        mData.clear()
        if (!CollectionUtils.isEmpty(data)) {
            mData.addAll(data!!)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item's runtime class, which keeps onCreateViewHolder and
        // onBindViewHolder in step through TYPE_VIDEO and TYPE_PHOTO.
        return when (mData[position]) {
            is Video -> TYPE_VIDEO
            else -> TYPE_PHOTO
        }
    }

    companion object {
        private val TYPE_VIDEO = 0
        private val TYPE_PHOTO = 1
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_VIDEO) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_select_video, parent, false)
            VideoHolder(root)
        } else {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_select_image, parent, false)
            ImageHolder(root)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageHolder -> {
                holder.bindData(mData[position] as Photo, position, mItemClickListener)
            }
            is VideoHolder -> {
                holder.bindData(mData[position] as Video, position, mItemClickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun onItemRemoved(index: Int) {
        // An index equal to or past the size is ignored. For example, index 3 on a list of 3 items
        // changes nothing.
        if (mData.size <= index) return
        mData.removeAt(index)
        notifyItemRemoved(index)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = UIUtils.findView(itemView, R.id.itemImage)
        private val gifView: View = UIUtils.findView(itemView, R.id.tips_gif)
        fun bindData(photo: Photo, position: Int, listener: OnItemClickListener?) {
            // The thumbnail is preferred, and an empty thumbPath falls back to the full path.
            var path = if (TextUtils.isEmpty(photo.thumbPath)) photo.path else photo.thumbPath

            ImageLoader.display(WowoAppHelper.getContext(), image, path)
            image.setOnClickListener {
                listener?.onItemClick(photo, position)
            }

            // The GIF badge is set in both branches because holders are recycled, so without the
            // GONE branch a reused row could keep the badge from an earlier GIF.
            if (Photo.isGif(photo.mimeType)) {
                gifView.visibility = View.VISIBLE
            } else {
                gifView.visibility = View.GONE
            }
        }
    }

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val videoPoster: ImageView = UIUtils.findView(itemView, R.id.videoPoster)

        fun bindData(video: Video, position: Int, listener: OnItemClickListener?) {
            ImageOptions.Companion.create().placeholder(R.color.wowo_color_ffebebeb).load(videoPoster, video.displayName)

            videoPoster.setOnClickListener {
                listener?.onItemClick(video, position)
            }
        }
    }


}
