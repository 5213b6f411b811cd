/*
 * Wraps a FeedItemHeaderBean as one row of a Cement list and binds its avatar, hint and scene icon
 * into the row's views. The data property and bindData share one backing field, so assigning data
 * changes what the next bind shows. The comparison overrides decide identity by bean equality and
 * content by three string fields, and a single shared creator object builds the view holder.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.business_feed.bean.FeedItemHeaderBean
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.UIUtils

open class HeaderModel(mData: FeedItemHeaderBean) : CementModel<HeaderModel.HeaderHolder>() {

    private var headerData = mData
    private val cornerRadius = UIUtils.dpToPx(30f).toFloat()
    private val strokeWidth = UIUtils.dpToPx(1f)

    var data: FeedItemHeaderBean
        get() = headerData
        set(value) {
            headerData = value
        }

    /**
     * Two header models are the same item when their beans are equal by equals; any other model
     * type falls back to the base comparison.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is HeaderModel) {
            this.data == item.data
        } else {
            super.isItemTheSame(item)
        }
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // Only these three strings count, so a change in any other bean field is not seen as a
        // content change; TextUtils.equals treats two nulls as equal.
        return if (item is HeaderModel) {
            //比较提示信息、用户头像、场景图标是否有差异
            TextUtils.equals(this.data.hint, item.data.hint)
                    && TextUtils.equals(this.data.avatar, item.data.avatar)
                    && TextUtils.equals(this.data.sceneIcon, item.data.sceneIcon)
        } else {
            super.isContentTheSame(item)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_main_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<HeaderHolder> {
        return HeaderHolderCreator
    }

    override fun bindData(holder: HeaderHolder) {
        holder.apply {
            val context = itemView.context
            ImageLoader.display(context, headerAvatarSelf, WowoAppHelper.getSmallImageUrl(headerData.avatar))

            // A null or empty hint leaves the TextView with whatever hint it already had, from the
            // layout or an earlier bind.
            if (!TextUtils.isEmpty(headerData.hint)) {
                headerEdit.hint = headerData.hint
            }

            // Falling back to the placeholder drawable means a reused holder never keeps the
            // previous row's scene icon.
            if (!TextUtils.isEmpty(headerData.sceneIcon)) {
                ImageLoader.display(context, headerSceneIcon, WowoAppHelper.getSmallImageUrl(headerData.sceneIcon))
            } else {
                holder.headerSceneIcon.setImageDrawable(context.getDrawable(R.drawable.scene_placeholder))
            }
        }
    }

    /**
     * One creator object serves every HeaderModel, and create only delegates to
     * createHeaderHolder.
     */
    object HeaderHolderCreator : CementAdapter.IViewHolderCreator<HeaderHolder> {
        override fun create(view: View): HeaderHolder {
            return createHeaderHolder(view)
        }

        fun createHeaderHolder(view: View): HeaderHolder {
            return HeaderHolder(view)
        }
    }

    /**
     * Views are looked up once when the holder is built, so bindData only sets content on the
     * stored references.
     */
    class HeaderHolder(view: View) : CementViewHolder(view) {
        //各部分组件
        val cardBar: View = UIUtils.findView(itemView, R.id.cardBar)
        val headerAvatarSelf: ImageView = UIUtils.findView(itemView, R.id.feedHeaderAvatarSelf)
        val headerSceneIcon: CircleImageView = UIUtils.findView(itemView, R.id.feedHeaderSceneIcon)
        val headerEdit: TextView = UIUtils.findView(itemView, R.id.feedHeaderEdit)
        val headerBtnAlbum: TextView = UIUtils.findView(itemView, R.id.feedHeaderBtnAlbum)
        val headerBtnRecord: TextView = UIUtils.findView(itemView, R.id.feedHeaderBtnRecord)
    }
}
