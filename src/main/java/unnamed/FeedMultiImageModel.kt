package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.ViewUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

/**
 * Photo feed page with up to three images.
 */
class FeedMultiImageModel(bean: DbFeedBean, parent: ViewGroup) :
    BaseFeedHomeModel<FeedMultiImageModel.MultiImageHolder>(bean, parent) {

    override fun initHolder(view: View): MultiImageHolder = MultiImageHolder(view)

    override fun getLayout(): Int = R.layout.item_feed_multi_image

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val holder = getHolder()
        holder.contentText.text = mData.text
        val count = mData.guids?.size ?: 0
        listOf(holder.imageView1, holder.imageView2, holder.imageView3).forEachIndexed { i, v ->
            v.visibility = if (i < count) View.VISIBLE else View.GONE
            if (i < count) ImageLoader.display(v.context, v, WowoAppHelper.getCropImageUrl(mData.guids[i].imageId))
        }
    }

    class MultiImageHolder(view: View) : BaseHomeHolder(view) {
        val imageView1 = ViewUtils.findView<ImageView>(view, R.id.feedContentImage1)
        val imageView2 = ViewUtils.findView<ImageView>(view, R.id.feedContentImage2)
        val imageView3 = ViewUtils.findView<ImageView>(view, R.id.feedContentImage3)
    }
}
