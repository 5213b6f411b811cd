/*
 * Handles taps on a mood cell. onBind hands the cell's image view to the hook, and a tap on that
 * image opens the publish screen with the mood, then logs a selectMood event.
 */
package unnamed

import android.view.View
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook

class MoodCardClickHook(c: Class<FeedMoodItemModel.MoodHolder>) : OnClickEventHook<FeedMoodItemModel.MoodHolder>(c) {
	override fun onClick(v: View, viewHolder: FeedMoodItemModel.MoodHolder, position: Int, rawModel: CementModel<*>) {
		// Clicks on rows backed by any other model type are ignored.
		if (rawModel !is FeedMoodItemModel) return

		if (v.id == R.id.image) {
			PublishInfo().also {
				it.loggerKeyFrom = "mood"
				it.moodBean = rawModel.bean
			}.apply {
				Router.getInstance().build("/app/publish")
					.withParcelable("publish_info", this)
					.navigation()
			}
			// The event is tagged with type feed and the mood bean's id.
			GrowingIO.getInstance().track("selectMood", JsonBuilder()
				.put("type", "feed")
				.put("id", rawModel.bean.id.toString())
				.toJson())
		}
	}

	override fun onBind(viewHolder: FeedMoodItemModel.MoodHolder): View? {
		return viewHolder.getImage()
	}
}
