/*
 * Represents one mood entry in a Cement list, showing its text and an image loaded through Fresco.
 * The model's id comes from the bean's id, and isItemTheSame matches items by that id alone.
 * isContentTheSame also compares the image url and the text, so an entry whose content changed is
 * redrawn. The adapter builds a MoodHolder through getViewHolderCreator and fills it with
 * bindData.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean

class FeedMoodItemModel constructor(
        bean: FeedMoodBean
) : CementModel<FeedMoodItemModel.MoodHolder>(bean.id.toLong()) {
    private val moodBean = bean
    val bean: FeedMoodBean
        get() {
            return moodBean
        }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_mood_list
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is FeedMoodItemModel) {
            moodBean.id == item.moodBean.id
        } else false
    }

    /**
     * TextUtils.equals treats two nulls as equal, so entries with no url or no text can still
     * match.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is FeedMoodItemModel) {
            moodBean.id == item.moodBean.id
                    && TextUtils.equals(moodBean.sourceUrl, item.moodBean.sourceUrl)
                    && TextUtils.equals(moodBean.showText, item.moodBean.showText)
        } else super.isItemTheSame(item)
    }

    fun getData(): FeedMoodBean {
        return moodBean
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<MoodHolder> {
        return object : CementAdapter.IViewHolderCreator<MoodHolder> {
            override fun create(holder: View): MoodHolder {
                return MoodHolder(holder)
            }
        }
    }

    override fun bindData(holder: MoodHolder) {
        //数据绑定
        holder.getTitle().setText(moodBean.showText)
        // A new controller is built on each bind, so a recycled holder shows this entry's image;
        // animated images start playing as soon as they load.
        val controller = Fresco.newDraweeControllerBuilder().setUri(moodBean.sourceUrl).setAutoPlayAnimations(true).build()
        holder.getImage().setController(controller)
    }

    /**
     * Finds the title, image and root views once, when the holder is created, so binding does no
     * lookups.
     */
    class MoodHolder constructor(view: View) : CementViewHolder(view) {
        /**
         * Starts as the inflated view; setView can replace it, but the child views found below
         * stay as they were.
         */
        private var view: View = view
        private val title: TextView = UIUtils.findView(view, R.id.title)
        private val image: SimpleDraweeView = UIUtils.findView(view, R.id.image)
        private val rootView: View = UIUtils.findView(view, R.id.rootView)

        fun setView(view: View) {
            this.view = view
        }

        fun getView(): View {
            return view
        }

        fun getTitle(): TextView {
            return title
        }

        fun getImage(): SimpleDraweeView {
            return image
        }

        fun getRootView(): View {
            return rootView
        }
    }
}
