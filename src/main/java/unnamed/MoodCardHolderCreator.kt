/*
 * Gives the adapter one shared factory that wraps each inflated card view in a MoodCardHolder.
 */
package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter

object MoodCardHolderCreator : CementAdapter.IViewHolderCreator<MoodCardModel.MoodCardHolder> {
	override fun create(view: View): MoodCardModel.MoodCardHolder {
		return MoodCardModel.MoodCardHolder(view)
	}
}
