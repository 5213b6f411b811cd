package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.RecommendUserBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.ViewUtils

/**
 * The feed list's card of users the user may know: up to six of them in a three-column grid.
 */
class RecommendUserCardModel(val bean: RecommendUserBean) : CementModel<RecommendUserCardModel.RecommendUserCardHolder>(CementModel.idCounter--) {

    override fun getLayoutRes(): Int = R.layout.item_card_recommend_user

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendUserCardHolder> =
        CementAdapter.IViewHolderCreator { RecommendUserCardHolder(it) }

    override fun bindData(holder: RecommendUserCardHolder) {
        super.bindData(holder)
        val adapter = holder.adapter ?: SimpleCementAdapter().also {
            holder.adapter = it
            holder.recommendList.layoutManager = GridLayoutManager(holder.itemView.context, 3)
            holder.recommendList.adapter = it
        }
        adapter.updateDataList(bean.userList.orEmpty().take(6).map { RecommendItemUserModel(it) })
    }

    class RecommendUserCardHolder(view: View) : CementViewHolder(view) {
        val recommendList = ViewUtils.findView<RecyclerView>(view, R.id.recommendList)
        var adapter: SimpleCementAdapter? = null
    }
}
