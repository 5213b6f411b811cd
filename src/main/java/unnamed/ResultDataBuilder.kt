package unnamed

import com.google.gson.JsonObject
import com.talvetra.business_feed.bean.FeedRunOptions
import com.talvetra.business_feed.view.FeedHomeFragment
import com.talvetra.framework.bean.feed.AddFriendCardBean
import com.talvetra.framework.bean.feed.CompanyCardBean
import com.talvetra.framework.bean.feed.EmojiCradBean
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.feed.FeedMKBean
import com.talvetra.framework.bean.feed.GuidCardBean
import com.talvetra.framework.bean.feed.NewUserCardBean
import com.talvetra.framework.bean.feed.NewMyFeedListBean
import com.talvetra.framework.bean.feed.RecommendCardBean
import com.talvetra.framework.bean.feed.RecommendUserBean
import com.talvetra.framework.bean.feed.SchoolCardBean
import com.talvetra.wwutil.GsonUtils
import com.talvetra.framework.utils.DbBeanConverter

/**
 * Builds the home pager's pages from one loaded list: a school, recommend, mood, recommend-user,
 * company or add-friend card (the card types FeedModelBuilder and FeedHomePresenter name), a guide,
 * new-user or MK card (named as FeedModelBuilder names its cards, show<bean less Bean>Card), a photo,
 * video or text feed for each element, in order; elements that fail to parse are dropped.
 * Feeds past the list's unread count (counted from the run options' unread cursor) are marked
 * read, as FeedModelBuilder does.
 */
class ResultDataBuilder {
    private var listBean: NewMyFeedListBean? = null
    private var config: FeedRunOptions? = null
    private var gifManager: FeedGifManager? = null
    private var fragment: FeedHomeFragment? = null

    fun setListBean(bean: NewMyFeedListBean?): ResultDataBuilder {
        listBean = bean
        return this
    }

    fun setConfig(runOptions: FeedRunOptions?): ResultDataBuilder {
        config = runOptions
        return this
    }

    fun setGifManager(manager: FeedGifManager?): ResultDataBuilder {
        gifManager = manager
        return this
    }

    fun setTagClickListener(fragment: FeedHomeFragment): ResultDataBuilder {
        this.fragment = fragment
        return this
    }

    fun build(): ResultData {
        val result = ResultData()
        val bean = listBean ?: return result
        result.listBean = bean
        result.nextStart = bean.start.toInt()
        val parent = fragment?.getViewPager() ?: return result
        val gson = GsonUtils.getGson()
        var unReadCursor = config?.unReadCursor ?: 0
        bean.myFeedList?.forEach { element ->
            if (element !is JsonObject) return@forEach
            try {
                val model = when (element.get("cardType")?.asString) {
                    "showSchoolCard" -> FeedCardSchoolModel(gson.fromJson(element, SchoolCardBean::class.java), parent)
                    "showRecommendCard" -> FeedCardRecommendModel(gson.fromJson(element, RecommendCardBean::class.java), parent)
                    "showFeedEmojiCard" -> FeedCardMoodModel(gson.fromJson(element, EmojiCradBean::class.java), parent)
                    "showRecommendUserCard" -> FeedCardRecommendUserModel(gson.fromJson(element, RecommendUserBean::class.java), parent)
                    "showCompanyCard" -> CompanyCardModel(gson.fromJson(element, CompanyCardBean::class.java), parent)
                    // the type FeedHomePresenter reports when this card is ignored
                    "showAddFriendCard2" -> AddFriendCardModel(gson.fromJson(element, AddFriendCardBean::class.java), parent)
                    "showGuidCard" -> FeedCardGuidModel(gson.fromJson(element, GuidCardBean::class.java), parent)
                    "showNewUserCard" -> FeedCardNewUserModel(gson.fromJson(element, NewUserCardBean::class.java), parent, fragment!!)
                    "showMKCard" -> FeedMKModel(gson.fromJson(element, FeedMKBean::class.java), parent, fragment?.childFragmentManager)
                    else -> {
                        val feed = DbBeanConverter.toDbFeedBean(gson.fromJson(element, FeedBean::class.java))
                        feed.hasRead = feed.isOperateFeed != 1 && feed.isRecommendFeed == 0 && unReadCursor++ >= bean.unReadCount
                        // as FeedModelBuilder.wrapFeedModel: 2 photos, 1 video, others text
                        when (feed.type) {
                            2 -> FeedMultiImageModel(feed, parent)
                            1 -> FeedHomeVideoModel(feed, parent)
                            else -> FeedHomeTextModel(feed, parent)
                        }
                    }
                }
                result.models.add(model)
            } catch (e: Exception) {
                LogUtils.logException(e)
            }
        }
        return result
    }
}
