/*
 * Builds an ItemQuestionHolder for each inflated view and returns it under the base feed holder
 * type.
 */
package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter

object QuestionHolderCreator : CementAdapter.IViewHolderCreator<BaseFeedModel.BaseFeedHolder> {
    override fun create(view: View): BaseFeedModel.BaseFeedHolder {
        return FeedQuestionItemModel.ItemQuestionHolder(view)
    }
}
