/*
 * Supplies the adapter with a new RecommendCardHolder for each card view it is given.
 */
package unnamed

import android.view.View
import com.talvetra.framework.cement.CementAdapter

object RecommendCardHolderCreator : CementAdapter.IViewHolderCreator<FeedItemCardRecommendModel.RecommendCardHolder> {
    override fun create(view: View): FeedItemCardRecommendModel.RecommendCardHolder {
        return FeedItemCardRecommendModel.RecommendCardHolder(view)
    }

}
