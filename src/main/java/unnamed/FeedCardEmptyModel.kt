/*
 * Shows a single placeholder page inside a ViewPager for an empty feed entry. Its view is inflated
 * once, lazily, and kept in one holder that every method shares. attachView and detachView move
 * that view in and out of the pager's container, and bindView fills it from the bean. The position
 * given through setPosition is the index sent with the "viewFeedItem" tracking event in gio.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.EmptyFeedBean
import com.talvetra.wwutil.ViewUtil

class FeedCardEmptyModel(val bean: EmptyFeedBean, val parent: ViewPager) : FeedModel<FeedCardEmptyModel.EmptyHolder> {

    /**
     * Stays -1 until setPosition is called, so gio reports index -1 for a model that was never
     * positioned.
     */
    private var mPosition = -1

    /**
     * Inflated on first access against the pager's context, so all methods work on this one view
     * instance.
     */
    val mHolder by lazy {
        initialize()
    }

    override fun gio() {
        //埋点
        GrowingIO.getInstance().track("viewFeedItem",
                JsonBuilder()
                        .put("type", "other")
                        .put("index", getPosition())
                        .toJson()
        )
    }

    override fun hide() {
    }

    private fun initialize(): EmptyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_content_center, parent, false)
        return EmptyHolder(view)
    }

    override fun getHolder(): EmptyHolder {
        return mHolder
    }

    override fun isViewFromObject(view: View): Boolean {
        // Uses reference identity so the pager matches a page only to this model's own inflated
        // view.
        return mHolder.itemView === view
    }

    override fun attachView(parent: ViewGroup) {
        // An Android view can have only one parent, so it is removed from any previous container
        // first; otherwise addView would throw when the page is re-attached.
        val oldParent = mHolder.itemView?.parent
        if (oldParent is ViewGroup) {
            oldParent.removeView(mHolder.itemView)
        }
        parent.addView(mHolder.itemView)
    }

    override fun detachView(parent: ViewGroup) {
        parent.removeView(mHolder.itemView)
    }

    override fun bindView(payloads: Bundle?) {
        // Zero means no image, and the layout's own icon stays; an empty title likewise leaves the
        // existing text.
        if (bean.imageRes != 0) {
            mHolder.sectionIcon.setImageResource(bean.imageRes)
        }
        if (!TextUtils.isEmpty(bean.title)) {
            mHolder.sectionTitle.text = bean.title
        }
        if (!TextUtils.isEmpty(bean.subTitle)) {
            mHolder.sectionDesc.visibility = View.VISIBLE
            mHolder.sectionDesc.text = bean.subTitle
        } else {
            // The subtitle is hidden and cleared when empty, so no text from an earlier bind
            // remains.
            mHolder.sectionDesc.visibility = View.GONE
            mHolder.sectionDesc.text = ""
        }
    }

    /**
     * Two models count as equal only when they wrap the very same bean instance.
     */
    override fun isEquals(model: FeedModel<BaseFeedHolder>) = model is FeedCardEmptyModel && model.bean === bean

    override fun setPosition(position: Int) {
        mPosition = position
    }

    override fun getPosition(): Int {
        return mPosition
    }

    override fun setLoadState(loadState: Int) {
    }

    override fun getLoadState(): Int {
        // Load state is not kept: the setter ignores its argument and this always returns 0.
        return 0
    }

    override fun show() {
    }

    class EmptyHolder(view: View) : BaseFeedHolder(view) {

        val sectionIcon = ViewUtil.find<ImageView>(view, R.id.section_icon)
        val sectionTitle = ViewUtil.find<TextView>(view, R.id.section_title)
        val sectionDesc = ViewUtil.find<TextView>(view, R.id.section_desc)

    }
}
