/*
 * Renders a feed card with a title and a three-column grid of up to nine mood emojis, where
 * tapping an emoji's image opens the publish screen with that mood. bindView sets the grid's top
 * margin from the screen width, then builds the grid's adapter and items only the first time a
 * holder is bound. MoodClickEventHook listens on each item's image, routes to "/app/publish" with
 * a PublishInfo and logs a selectMood event, while show logs showMoodView.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.feed.EmojiCradBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean
import kotlin.math.max
import kotlin.math.min

class FeedCardMoodModel(val bean: EmojiCradBean, parent: ViewGroup) :
    AbsFeedHomeModel<EmojiCradBean, FeedCardMoodModel.PublishHolder>(bean, parent) {

    /**
     * Computed once per model and read by bindView as the height budget for three grid rows.
     */
    val mDesireHeight: Int = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(287F)

    override fun initHolder(view: View): PublishHolder = PublishHolder(view)

    override fun getLayout(): Int = R.layout.item_card_recommend_mood

    override fun isEquals(model: FeedModel<*>): Boolean {
        // Compares beans by identity, so two beans with equal content still count as different
        // models.
        return model is FeedCardMoodModel && model.bean === bean
    }

    override fun getReportKeyType() = "feedMood"

    override fun show() {
        super.show()
        GrowingIO.getInstance().track("showMoodView", JsonBuilder().put("type", "feed").toJson())
    }

    override fun bindView(bundle: Bundle?) {
        super.bindView(bundle)
        val holder = getHolder()
        holder.title.text = bean.title
        // Space left over by three 120dp rows becomes the grid's top margin, clamped to 15..25dp
        val hypotheticalMarginTop =
            mDesireHeight - DisplayUtil.dp2px(120F) * 3
        // Zero or negative means the rows don't fit, and the margin from the layout stays as it
        // is; for example, 30dp left over becomes 25dp and 10dp becomes 15dp.
        if (hypotheticalMarginTop > 0) {
            val finalMarginTop =
                min(max(hypotheticalMarginTop, DisplayUtil.dp2px(15F)), DisplayUtil.dp2px(25F))
            // The cast requires moodList's parent to be a ConstraintLayout; assigning layoutParams
            // back makes the view lay out again.
            val layoutParams = holder.moodList.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = finalMarginTop
            holder.moodList.layoutParams = layoutParams
        }
        // Items are filled only here, so rebinding an existing holder with another bean leaves the
        // grid showing the first bean's emojis.
        if (holder.adapter == null) {
            holder.adapter = SimpleCementAdapter()
            holder.moodList.layoutManager = GridLayoutManager(holder.rootView?.context, 3)
            holder.moodList.adapter = holder.adapter
            holder.adapter?.addEventHook(
                MoodClickEventHook(
                    FeedMoodItemModel.MoodHolder::class.java
                )
            )

            val emojiList = bean.emoji
            // Caps the list at nine items, three full rows; a null emoji list passes null, which
            // wrapModel turns into an empty list.
            holder.adapter?.updateDataList(wrapModel(emojiList?.subList(0, min(9, emojiList.size))))
        }
    }

    private fun wrapModel(emojis: List<FeedMoodBean>?): List<FeedMoodItemModel> {
        if (CollectionUtils.isEmpty(emojis)) return ArrayList()
        return emojis!!.map { item -> FeedMoodItemModel(item) }
    }

    class MoodClickEventHook(clazz: Class<FeedMoodItemModel.MoodHolder>) :
        OnClickEventHook<FeedMoodItemModel.MoodHolder>(clazz) {

        override fun onClick(
            view: View,
            viewHolder: FeedMoodItemModel.MoodHolder,
            index: Int,
            model: CementModel<*>
        ) {
            // Clicks from any other model type are ignored.
            if (model !is FeedMoodItemModel) {
                return
            }
            if (view.id == R.id.image) {
                val info = PublishInfo()
                info.loggerKeyFrom = "mood"
                info.moodBean = model.bean
                Router.getInstance().build("/app/publish")
                    .withParcelable("publish_info", info).navigation()
                GrowingIO.getInstance().track(
                    "selectMood",
                    JsonBuilder().put("type", "feed").put("id", model.bean.id.toString()).toJson()
                )
            }
        }

        /**
         * The view returned here is the one the click hook listens on, so clicks arrive from the
         * image.
         */
        override fun onBind(viewHolder: FeedMoodItemModel.MoodHolder): View? {
            return viewHolder.getImage()
        }
    }

    class PublishHolder(itemView: View) : AbsFeedHomeModel.AbsHomeFeedHolder(itemView) {
        val title: TextView = DisplayUtil.findView(itemView, R.id.moodCardTitle)
        val moodList: RecyclerView = DisplayUtil.findView(itemView, R.id.moodList)
        /**
         * Null until the first bindView creates it; the null check there relies on this.
         */
        var adapter: SimpleCementAdapter? = null
    }

}
