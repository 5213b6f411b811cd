/*
 * Turns one page of feed JSON into list models. The caller chains the setters to configure the
 * builder, then calls `build()`, which sends each element of `myFeedList` through `parseModel`.
 * `parseModel` maps a recognized `cardType` to a card model, and otherwise parses the element as a
 * `FeedBean`, converts it to a `DbFeedBean` and wraps it through `BaseFeedModel.newItemInstance`.
 * Elements that are not JSON objects, or that fail to parse, are dropped. The setters only store
 * fields, so they must be called before `build()` for their values to reach the result.
 */
package unnamed

import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.talvetra.framework.bean.feed.BannerCardBean
import com.talvetra.framework.bean.feed.CompanyCardBean
import com.talvetra.framework.bean.feed.EmojiCradBean
import com.talvetra.framework.bean.feed.FeedBean
import com.talvetra.framework.bean.feed.InviteCardBean
import com.talvetra.framework.bean.feed.NewMyFeedListBean
import com.talvetra.framework.bean.feed.RecommendCardBean
import com.talvetra.framework.bean.feed.RecommendUserBean
import com.talvetra.framework.bean.feed.SchoolCardBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.DbBeanConverter
import com.talvetra.framework.view.tagcloud.TagTouchListener
import com.talvetra.wwutil.GsonUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean

class FeedModelBuilder {
    /**
     * JSON field whose string value selects the card model in `parseModel`.
     */
    private val KEY_CARD_TYPE = "cardType"
    /**
     * When this stays null, `build()` returns a result with empty `models` and `data`.
     */
    private var originBean: NewMyFeedListBean? = null
    private lateinit var listener: TagTouchListener
    private var gifManager: FeedGifManager? = null
    /**
     * Copied into the result by `build()`, and advanced by `configFeedBean` for each ordinary feed
     * it checks.
     */
    private var unReadCursor = 0
    /**
     * Copied onto every plain feed's `DbFeedBean.showReplyOperateBar` in `parseFeedModel`.
     */
    private var showOperateBar = false
    private var gifEntryMap: HashMap<String, GifEntry>? = null


    /**
     * Calling this with no argument resets the flag to false.
     */
    fun setOperateBar(showOperateBar: Boolean = false): FeedModelBuilder {
        this.showOperateBar = showOperateBar
        return this
    }

    fun setGifEntryMap(gifEntryMap: HashMap<String, GifEntry>): FeedModelBuilder {
        this.gifEntryMap = gifEntryMap
        return this
    }


    fun setUnReadCount(unReadCursor:Int):FeedModelBuilder{
        this.unReadCursor = unReadCursor
        return this
    }


    fun setGifManager(gifManager: FeedGifManager?): FeedModelBuilder {
        this.gifManager = gifManager
        return this
    }

    fun setTagTouchListener(listener: TagTouchListener): FeedModelBuilder {
        this.listener = listener
        return this
    }

    fun setOriginBean(bean: NewMyFeedListBean?): FeedModelBuilder {
        this.originBean = bean
        return this
    }

    /**
     * Example: three elements, where one is a `showBannerCard`, one a plain feed and one a JSON
     * array. This gives two models but only one `data` entry, because only `BaseFeedModel`
     * instances add to `data`.
     */
    fun build() : ResultData {
        val gson = GsonUtils.getGson()
        val model = ResultData()
        originBean?.let { bean ->
            bean.myFeedList?.forEach { element ->
                val entity = parseModel(gson,element)
                if(entity != null){
                    model.models.add(entity)
                    // The page's plain feeds, which FeedListPresenter keeps as the list's data.
                    (entity as? BaseFeedModel<*>)?.getData()?.let { model.data.add(it) }
                }

            }
        }
        // Set even when null, so the result always reflects the last `setOriginBean` call.
        model.listBean = originBean
        model.unReadCursor = unReadCursor


        return model
    }

    private fun parseModel(gson: Gson, element: JsonElement?) : CementModel<out CementViewHolder>? {
        // A null, primitive or array element yields no model.
        if (element !is JsonObject) {
            return null
        }
        try {
            // A missing field gives null and falls through to the `FeedBean` path. A JSON null
            // value makes Gson's `asString` throw, which the catch below turns into a dropped
            // element.
            val cardType = element?.get(KEY_CARD_TYPE)?.asString
            cardType?.let { type ->
                when (type) {
                    "showFeedEmojiCard" -> return MoodCardModel(parseBean<EmojiCradBean>(gson, element, EmojiCradBean::class.java))
                    "showAddFriendCardList" -> return FeedItemCardInviteModel(parseBean<InviteCardBean>(gson, element, InviteCardBean::class.java))
                    "showRecommendCard" -> {
                        val recommendBean =  parseBean<RecommendCardBean>(gson, element, RecommendCardBean::class.java)
                        recommendBean.feedBeanToDb()
                        return FeedItemCardRecommendModel(recommendBean)
                    }
                    "showBannerCard" -> return BannerCardModel(parseBean<BannerCardBean>(gson, element, BannerCardBean::class.java))
                    "showRecommendUserCard" -> return RecommendUserCardModel(parseBean<RecommendUserBean>(gson, element, RecommendUserBean::class.java))
                    "showSchoolCard" -> return SchoolCardItemModel(parseBean<SchoolCardBean>(gson, element, SchoolCardBean::class.java))
                    "showCompanyCard" -> return FeedItemCardCompanyModel(parseBean<CompanyCardBean>(gson, element, CompanyCardBean::class.java))
                    else -> {}
                }
            }
            // Any element whose `cardType` is absent or unrecognized ends up here as an ordinary
            // feed.
            return parseFeedModel(parseBean<FeedBean>(gson, element, FeedBean::class.java),gifManager)
        } catch (e: Exception) {
            // The bad element is logged and skipped, so one malformed item does not abort the
            // whole page.
            LogUtils.logException(e)
            return null
        }
    }

    private fun parseFeedModel(bean: FeedBean, gifManager: FeedGifManager?) : CementModel<out CementViewHolder> {
        val dbBean = DbBeanConverter.toDbFeedBean(bean)
        // Set on the converted bean before wrapping, so the model is built with the flag already
        // in place.
        dbBean.showReplyOperateBar = showOperateBar
        return BaseFeedModel.newItemInstance(dbBean,gifManager,gifEntryMap)
    }

    /**
     * 此种方法弃用
     * */
    private fun wrapFeedModel(feedBean: DbFeedBean, gifManager: FeedGifManager?, parent: ViewPager) : FeedModel<BaseFeedHolder> {
        // The type code chooses the model: 2 for multi-image, 1 for video, and 3 or any other
        // value for text.
        val bean = configFeedBean(feedBean)
        return when (feedBean.type) {
            2 -> FeedMultiImageModel(bean, parent)
            1 -> FeedHomeVideoModel(bean, parent)
            3 -> FeedHomeTextModel(bean, parent)
            else -> {
                FeedHomeTextModel(bean, parent)
            }
        }
    }


    // Feeds past the unread count are marked read; operate and recommend feeds never are.
    private fun configFeedBean(feedBean: DbFeedBean) : DbFeedBean {
        // Because `&&` short-circuits, operate and recommend feeds never advance the cursor.
        // Example: with `unReadCount` 3 and the cursor starting at 0, ordinary feeds compare 0, 1
        // and 2 against 3 and stay unread, while the fourth compares 3 against 3 and is marked
        // read.
        feedBean.hasRead = feedBean.isOperateFeed != 1 && feedBean.isRecommendFeed == 0 && unReadCursor++ >= (originBean?.unReadCount ?: 0)
        return feedBean
    }

    private fun <T> parseBean(gson: Gson, element: JsonElement, clazz: Class<T>): T {
        // Deserializes the element into `clazz`. Any Gson exception propagates to the catch in
        // `parseModel`.
        return gson.fromJson(element, TypeToken.get(clazz).getType())
    }

}
