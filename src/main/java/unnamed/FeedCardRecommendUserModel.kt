/*
 * Binds a home-feed card that shows recommended users in a three-column grid. bindView takes up to
 * six users, or three when the screen is short, wraps each in a RecommendItemUserModel through
 * wrapModel, and hands them to a SimpleCementAdapter held on the holder. A click hook on each
 * item's avatar and addFriend views sends the user to a profile page or a friend-request page with
 * the item's wowoxId. The adapter, the hook and the data list are set only while the holder has no
 * adapter, so a later bind on the same holder keeps the earlier list.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.feed.RecommendUserBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import kotlin.math.min

class FeedCardRecommendUserModel(bean: RecommendUserBean, parent: ViewGroup)
    : AbsFeedHomeModel<RecommendUserBean, FeedCardRecommendUserModel.RecommendUserHolder>(bean, parent) {

    //屏幕高度减去其余内容后剩余的高度
    val itemHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(288f)
    //期望高度
    val mDesireHeight: Int = DisplayUtil.dpToPx(340f)

    override fun getLayout(): Int = R.layout.item_card_recommend_user

    override fun initHolder(view: View): RecommendUserHolder {
        return RecommendUserHolder(view)
    }

    /**
     * Compares the beans by identity, so a different RecommendUserBean with equal content counts
     * as a different model.
     */
    override fun isEquals(model: FeedModel<out BaseFeedHolder>): Boolean {
        return model is FeedCardRecommendUserModel
                && model.mData === this.mData
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val dataSource = mData.userList
        val count = CollectionUtils.size(dataSource)
        // Returning here, before the holder is touched, leaves whatever a previous bind put in the
        // grid.
        if (count == 0) {
            return
        }
        //可用高度足够时展示两行
        val limit = if (itemHeight > mDesireHeight) 6 else 3
        // realCount is never more than count, so the subList below stays in range; for example, 4
        // users with limit 6 shows 4.
        val realCount = min(limit, count)
        val shownUsers = dataSource?.subList(0, realCount)!!
        val holder: RecommendUserHolder = getHolder()
        // A non-null adapter marks this holder as already set up, which skips the grid setup, the
        // click hook and the data update below.
        if(holder.adapter == null) {
            val adapter = SimpleCementAdapter()
            holder.adapter = adapter
            holder.recommendList.layoutManager = GridLayoutManager(holder.rootView?.context, 3)
            holder.recommendList.adapter = adapter
            adapter.addEventHook(object : OnClickEventHook<RecommendItemUserModel.RecommendUserHolder>(
                RecommendItemUserModel.RecommendUserHolder::class.java) {

                //需要响应点击的控件
                override fun onBindMany(viewHolder: RecommendItemUserModel.RecommendUserHolder): MutableList<out View> {
                    // Only these two views of each item get click handling; taps elsewhere on the
                    // item are not handled here.
                    return mutableListOf<View>(viewHolder.avatar, viewHolder.addFriend)
                }

                override fun onClick(
                    view: View,
                    viewHolder: RecommendItemUserModel.RecommendUserHolder,
                    position: Int,
                    rawModel: CementModel<*>
                ) {
                    // Items of any other model type are ignored, which lets the code below read
                    // the bean.
                    if (rawModel !is RecommendItemUserModel) {
                        return
                    }
                    val userBean = rawModel.bean
                    when (view.id) {
                        R.id.avatar -> {
                            Router.getInstance()
                                .build("/mine/profile")
                                .withString("user.info.wowo.id", userBean.wowoxId)
                                .withString("profile.from", "feed")
                                .navigation()
                        }
                        R.id.addFriend -> {
                            // The friend-request navigation runs from the lambda passed to
                            // scaleAnim, along with the 1.0 to 1.2 to 1.0 scale and the 150 value,
                            // rather than directly.
                            AnimUtils.scaleAnim(
                                view,
                                150,
                                floatArrayOf(1.0f, 1.2f, 1.0f)) {
                                Router.getInstance()
                                    .build("/mine/friendRequest")
                                    .withString("user.info.wowo.id", userBean.wowoxId)
                                    .navigation()
                            }
                        }
                    }
                }
            })

            //填充数据的时候，将数据封装一下
            adapter.updateDataList(wrapModel(shownUsers))
        }

    }

    /**
     * Returns a new empty list for null or empty input; otherwise returns one
     * RecommendItemUserModel per bean, in input order, in a list presized to the input size.
     */
    private fun wrapModel(userList: List<WowoUserBean>?): List<RecommendItemUserModel> {
        if (CollectionUtils.isEmpty(userList)) {
            return ArrayList()
        }
        return ArrayList<RecommendItemUserModel>(userList!!.size).apply {
            for (i in userList.indices) {
                add(RecommendItemUserModel(userList[i]))
            }
        }
    }

    override fun getReportKeyType(): String {
        return "homeFeed"
    }


    class RecommendUserHolder(view: View) : AbsHomeFeedHolder(view) {
        val btnMore = DisplayUtil.findView<TextView>(view, R.id.btnMore)
        val recommendList = DisplayUtil.findView<RecyclerView>(view, R.id.recommendList)

        /**
         * Null until the first bindView on this holder sets it.
         */
        var adapter: SimpleCementAdapter? = null
    }
}
