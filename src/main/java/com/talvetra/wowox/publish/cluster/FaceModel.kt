/*
 * Shows one photo as a grid cell with a thumbnail and a numbered selection badge. The model is
 * keyed by photo id. Items match when both id and path agree, and contents match when path and
 * thumbPath agree. On bind, the holder loads the thumbnail, falling back to the full path. It then
 * finds the photo's path in the list from IFetchSelectedPhotos, whose position becomes both
 * photo.selectIndex and the badge number. Selection state is read only at bind time, so a badge
 * changes only when its cell is rebound.
 */
package com.talvetra.wowox.publish.cluster

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.widget.SelectView
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil

class FaceModel(
    val photo: Photo,
    private val iFetchSelectedPhotos: IFetchSelectedPhotos
) : CementModel<FaceModel.FaceItemHolder>(photo.id) {
    fun getData(): Photo = photo

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is FaceModel) {
            photo.id == item.getData().id && TextUtils.equals(photo.path, item.getData().path)
        } else {
            super.isItemTheSame(item)
        }
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is FaceModel) {
            TextUtils.equals(photo.path, item.getData().path) && TextUtils.equals(
                photo.thumbPath,
                item.getData().thumbPath
            )
        } else {
            super.isContentTheSame(item)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FaceItemHolder> =
        CementAdapter.IViewHolderCreator { FaceItemHolder(it) }

    override fun bindData(holder: FaceItemHolder) {
        holder.setData(photo, iFetchSelectedPhotos)
    }

    override fun getLayoutRes(): Int = R.layout.item_cluster_details

    class FaceItemHolder(var view: View) : CementViewHolder(view) {
        val cover: ImageView
        val selectView: SelectView

        init {
            val lp = view.layoutParams
            val widthSize: Int = DisplayUtil.getScreenWidth()
            val spaceWidth = DisplayUtil.dpToPx(4.5f)
            // The height is a quarter of the screen width minus the gutter. For example, a 1080px
            // screen with a 14px gutter gives (1080 - 14) / 4 = 266px per cell.
            lp.height = (widthSize - spaceWidth) / 4
            view.layoutParams = lp
            cover = DisplayUtil.findView(view, R.id.iv_cover) as ImageView
            selectView = DisplayUtil.findView(view, R.id.iv_item_select) as SelectView
        }

        fun setData(photo: Photo, iFetchSelectedPhotos: IFetchSelectedPhotos) {
            ImageLoader.displayWithPlaceholder(
                WowoAppHelper.getContext(),
                cover,
                if (TextUtils.isEmpty(photo.thumbPath)) photo.path else photo.thumbPath,  //显示略缩图
                R.color.wowo_color_ffebebeb
            )

            // Photos are matched by path, not id. The first matching entry wins, and -1 means the
            // photo is not selected.
            val idx = iFetchSelectedPhotos.getPhotos().indexOfFirst {
                TextUtils.equals(photo.path, it.path)
            }

            if (idx == -1) {
                // This writes the result back onto the shared Photo object, so selectIndex tracks
                // whatever the last bind saw.
                photo.selectIndex = -1
                selectView.isSelected = false
                selectView.setText("")
            } else {
                selectView.isSelected = true
                photo.selectIndex = idx
                // The badge is 1-based: the first selected photo (idx 0) shows "1".
                selectView.setText((idx + 1).toString())
            }
        }
    }
}
