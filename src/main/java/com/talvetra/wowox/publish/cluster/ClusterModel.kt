/*
 * Shows one face cluster as a grid cell: its cover, cropped to the face when a four-value region
 * is given, and the cluster's size as a bare number. ClusterModel hands its bean to
 * ClusterItemHolder on every bind, and the holder fixes its own cell height once when it is
 * created. For list diffs, items match on the face node's image id and path, and content matches
 * when the size agrees as well.
 */
package com.talvetra.wowox.publish.cluster

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.ClusterBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil

/**
 * The model id comes from clusterId, but isItemTheSame below compares face node fields instead
 * when the other item is a ClusterModel.
 */
class ClusterModel(private val clusterBean : ClusterBean) : CementModel<ClusterModel.ClusterItemHolder>(clusterBean.clusterId.toLong()) {
    class ClusterItemHolder(var view: View) : CementViewHolder(view) {
        val size = DisplayUtil.findView<TextView>(view, R.id.size)
        val cover = DisplayUtil.findView<ImageView>(view, R.id.cover)
        init {
            // Three columns across the screen, cell height at a 4:3 ratio to its width
            val layoutParams = view.layoutParams
            // Integer division truncates at each step: on a 1080 px wide screen where 3 dp is 9
            // px, (1080 - 9) / 3 = 357, times 4 is 1428, divided by 3 is 476 px.
            layoutParams.height = (DisplayUtil.getScreenWidth()- DisplayUtil.dpToPx(3f))/3*4/3
            view.layoutParams = layoutParams
        }

        fun setData(clusterBean: ClusterBean) {
            if (clusterBean.faceNode.faceRect == null || clusterBean.faceNode.faceRect?.size != 4) {
                ImageLoader.displayWithPlaceholder(WowoAppHelper.getContext(), cover, clusterBean.faceNode.path, R.color.wowo_color_ffebebeb)
            } else {
                val rect = Rect(clusterBean.faceNode.faceRect[0].toInt(), clusterBean.faceNode.faceRect[1].toInt(), clusterBean.faceNode.faceRect[2].toInt(), clusterBean.faceNode.faceRect[3].toInt())
                ImageLoader.loadRegion(cover, clusterBean.faceNode.path, rect, clusterBean.faceNode.inSampleSize, clusterBean.faceNode.rotationDegree, R.color.wowo_color_ffebebeb)
            }
            // Only the number is shown, with no unit character, unlike the header.
            this.size.text = "${clusterBean.size}"

        }
    }

    /**
     * Gives the diff methods access to the other model's bean.
     */
    fun getData(): ClusterBean {
        return clusterBean
    }

    /**
     * Binds on every call, with no check of what the holder already shows.
     */
    override fun bindData(holder: ClusterItemHolder) {
        holder.setData(clusterBean)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_album_cluster
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ClusterItemHolder> {
        return object : CementAdapter.IViewHolderCreator<ClusterItemHolder> {
            override fun create(view: View): ClusterItemHolder {
                return ClusterItemHolder(view)
            }
        }
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        if(item is ClusterModel){
            // Identity is the face's image id plus the image path, not the cluster id;
            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(clusterBean.faceNode.imgId, item.getData().faceNode.imgId) && TextUtils.equals(clusterBean.faceNode.path, item.getData().faceNode.path)
        }
        return super.isItemTheSame(item)
    }
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        if(item is ClusterModel){
            // A change to any other bean field, such as the face region or rotation, does not
            // count as new content.
            return (clusterBean.size == item.getData().size) && TextUtils.equals(clusterBean.faceNode.imgId, item.getData().faceNode.imgId) && TextUtils.equals(clusterBean.faceNode.path, item.getData().faceNode.path)
        }
        return super.isContentTheSame(item)
    }
}
