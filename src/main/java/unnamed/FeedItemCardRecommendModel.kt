/*
 * Binds a feed card that shows a horizontal strip of recommended feeds, ends it with a "more"
 * item, and sends taps and an over-scroll gesture to other screens. bindData wraps the bean's
 * recommendDBList into image and video child models through wrapRecommendModel and loads them into
 * the holder's reused adapter. It also registers click hooks that open the recommend list, a
 * profile or a friend request, chosen by view id. A horizontal over-scroll decorator tracks drags
 * past the end: its update listener sets gotoRecoListView and flips the trailing item's l2r, and
 * its state listener navigates once the bounce finishes.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.RecommendCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.ViewUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollState
import me.everything.android.ui.overscroll.IOverScrollStateListener
import me.everything.android.ui.overscroll.IOverScrollUpdateListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class FeedItemCardRecommendModel(val bean: RecommendCardBean) : CementModel<FeedItemCardRecommendModel.RecommendCardHolder>() {
    /**
     * Shared by the two over-scroll listeners below. The update listener sets it while the user
     * drags past the end, and the state listener reads and clears it once the bounce ends. It
     * lives on the model, not on the holder.
     */
    var gotoRecoListView = false
    override fun bindData(holder: RecommendCardHolder) {
        super.bindData(holder)
        // May be null, and wrapRecommendModel then yields only the trailing more item.
        val list = bean.recommendDBList
        // The adapter, layout manager and click hooks are built once per holder and reused on later
        // binds.
        if (holder.recommendAdapter == null) {
            holder.recommendAdapter = SimpleCementAdapter()
            holder.recommendList.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            holder.recommendList.adapter = holder.recommendAdapter
            holder.recommendAdapter?.let {
                it.addEventHook(object : OnClickEventHook<RecommendItemImageModel.RecommendImageHolder>(RecommendItemImageModel.RecommendImageHolder::class.java) {
                    override fun onClick(view: View, viewHolder: RecommendItemImageModel.RecommendImageHolder, position: Int, model: CementModel<*>) {
                        // The hook matches on holder class, so the model type is checked before
                        // its mData is read.
                        if (model !is RecommendItemImageModel) {
                            return
                        }
                        val bean: DbFeedBean = model.mData
                        when (view.id) {
                            R.id.feedRoot -> gotoRecommend()
                            R.id.recommendBottomBar -> {
                                Router.getInstance()
                                        .build("/mine/profile")
                                        .withString("user.info.wowo.id", bean.authorWowoxId)
                                        .withString("profile.from", "feed")
                                        .navigation()
                            }
                            R.id.recommendAdd -> {
                                // With no target id, an empty string is passed to the friend
                                // request route.
                                val wowoId: String = bean.possibleWowoxIdsInfo?.target?.wowoId ?: ""
                                Router.getInstance()
                                        .build("/mine/friendRequest")
                                        .withString("user.info.wowo.id", wowoId)
                                        .navigation()
                            }
                        }
                    }

                    // Only clicks on these three views reach onClick, which then picks the action
                    // by view id.
                    override fun onBindMany(viewHolder: RecommendItemImageModel.RecommendImageHolder): MutableList<View> {
                        return mutableListOf(viewHolder.bottomBar, viewHolder.feedRoot, viewHolder.userAdd)
                    }
                })
                // Same routes as the image hook, but the bean is read from feedBean instead of
                // mData.
                it.addEventHook(object : OnClickEventHook<FeedRecommendVideoModel.RecommendVideoHolder>(FeedRecommendVideoModel.RecommendVideoHolder::class.java) {
                    override fun onClick(view: View, viewHolder: FeedRecommendVideoModel.RecommendVideoHolder, position: Int, model: CementModel<*>) {
                        if (model !is FeedRecommendVideoModel) {
                            return
                        }
                        val bean: DbFeedBean = model.feedBean
                        when (view.id) {
                            R.id.feedRoot -> gotoRecommend()
                            R.id.recommendBottomBar -> {
                                Router.getInstance()
                                        .build("/mine/profile")
                                        .withString("user.info.wowo.id", bean.authorWowoxId)
                                        .withString("profile.from", "feed")
                                        .navigation()
                            }
                            R.id.recommendAdd -> {
                                val wowoId: String = bean.possibleWowoxIdsInfo?.target?.wowoId ?: ""
                                Router.getInstance()
                                        .build("/mine/friendRequest")
                                        .withString("user.info.wowo.id", wowoId)
                                        .navigation()

                            }
                        }
                    }

                    override fun onBindMany(viewHolder: FeedRecommendVideoModel.RecommendVideoHolder): MutableList<View> {
                        return mutableListOf(viewHolder.bottomBar, viewHolder.feedRoot, viewHolder.userAdd)
                    }
                })
            }
        }
        val wrapList = wrapRecommendModel(list)
        // The cast holds because wrapRecommendModel always appends a RecommendItemMoreModel last,
        // even for a null or empty list.
        val model = wrapList.lastOrNull() as RecommendItemMoreModel
        // The over-scroll decorator attaches when it is made (unbind detaches it).
        holder.decor = OverScrollDecoratorHelper.setUpOverScroll(holder.recommendList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        holder.decor?.setOverScrollUpdateListener(object : IOverScrollUpdateListener {
            override fun onOverScrollUpdate(decor: IOverScrollDecor, state: Int, offset: Float) {
                when (state) {
                    IOverScrollState.STATE_DRAG_END_SIDE -> {
                        // An offset below -50 turns the flag on: -60 gives true and -30 gives
                        // false.
                        gotoRecoListView = offset < -50
                        // l2r is kept as the opposite of the flag, and the more item is rebound
                        // only when that changes, not on every drag update. For example, a flag of
                        // true with l2r true sets l2r to false and notifies once.
                        if (model.l2r == gotoRecoListView) {
                            model.l2r = gotoRecoListView.not()
                            holder.recommendAdapter?.notifyModelChanged(model)
                        }
                    }
                }
            }
        })
        holder.decor?.setOverScrollStateListener(object : IOverScrollStateListener {
            override fun onOverScrollStateChange(decor: IOverScrollDecor, oldState: Int, newState: Int) {
                // Navigation waits until the list has bounced back and gone idle, so a pull that
                // ends past the threshold opens the list only after release. The flag and l2r are
                // then reset so the card returns to its starting state.
                if (gotoRecoListView && oldState == IOverScrollState.STATE_BOUNCE_BACK && newState == IOverScrollState.STATE_IDLE) {
                    gotoRecommend()
                    gotoRecoListView = false
                    model.l2r = true
                    holder.recommendAdapter?.notifyModelChanged(model)
                }
            }
        })
        // Runs on every bind, so the strip reflects the current bean even though the adapter is
        // reused.
        holder.recommendAdapter?.updateDataList(wrapList)
        // A further way into the recommend list, besides feedRoot taps and the over-scroll.
        holder.goRecommend.setOnClickListener {
            gotoRecommend()
        }
    }

    override fun unbind(holder: RecommendCardHolder) {
        super.unbind(holder)
        holder.decor?.detach()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_new_card_recommend
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendCardHolder> {
        return RecommendCardHolderCreator
    }

    /**
     * recommendAdapter and decor stay null until the first bindData fills them. The two views are
     * looked up once, when the holder is made.
     */
    class RecommendCardHolder(view: View) : CementViewHolder(view) {
        var recommendAdapter: SimpleCementAdapter? = null
        val goRecommend = ViewUtils.findView<TextView>(view, R.id.goRecommend)
        val recommendList = ViewUtils.findView<RecyclerView>(view, R.id.recommendList)
        var decor: IOverScrollDecor? = null
    }

    /**
     * Keeps input order. Type 2 becomes an image item, type 1 becomes a video item, and any other
     * type is dropped. For example, types [2, 1, 3] give [image, video, more].
     */
    private fun wrapRecommendModel(list: List<DbFeedBean>?): List<CementModel<*>> {
        val wrapList: MutableList<CementModel<*>> = ArrayList()
        list?.let {
            for (bean: DbFeedBean in list) {
                when (bean.type) {
                    2 -> {
                        wrapList.add(RecommendItemImageModel(bean))
                    }
                    1 -> {
                        wrapList.add(FeedRecommendVideoModel(bean))
                    }
                }
            }
        }
        wrapList.add(RecommendItemMoreModel(true))
        return wrapList
    }

    /**
     * Clears FeedBeanUtil.isShow99PlusDot before every navigation, whether it comes from a
     * feedRoot tap, the goRecommend button or a released over-scroll.
     */
    private fun gotoRecommend() {
        FeedBeanUtil.isShow99PlusDot = false
        Router.getInstance().build("/Feed/FeedRecommend").navigation()
    }
}
