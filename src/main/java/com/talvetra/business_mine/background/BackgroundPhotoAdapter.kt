package com.talvetra.business_mine.background

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.DisplayUtil

/**
 * The covers to pick from, one image a row; a tap hands the cover's path to the listener.
 */
class BackgroundPhotoAdapter(val context: Context, val listener: PathClickListener) :
    RecyclerView.Adapter<BackgroundPhotoAdapter.PhotoHolder>() {

    private val photos = ArrayList<String>()

    class PhotoHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun setPhotos(list: List<String>?) {
        photos.clear()
        list?.let { photos.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(160f))
        return PhotoHolder(imageView)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val path = photos[position]
        ImageLoader.display(context, holder.imageView, WowoAppHelper.getBigImageUrl(path))
        holder.imageView.setOnClickListener { listener.onClick(path) }
    }

    override fun getItemCount() = photos.size
}
