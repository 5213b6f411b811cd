package unnamed

import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.MoodBean
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.appconfig.OperateSceneBean
import com.talvetra.framework.bean.appconfig.TopicBean
import com.talvetra.framework.image.bean.Video
import com.lanrerix.basedataobjectbox.feed.DbLocation

/**
 * What the publish screen is composing: text, media, mood, place, topic and the chosen users.
 */
class PContentBean {
    var text: String? = null
    var type: Int = ContentType.text()
    var photos: MutableList<Photo>? = null
    var video: Video? = null
    var mood: MoodBean? = null
    var location: DbLocation? = null
    var topicList: MutableList<TopicBean>? = null
    var friendList: MutableList<FriendSelection> = mutableListOf()
    var permission: Int = 0
    var user: WowoUserBean? = null
    var publishInfo: PublishInfo? = null
    var operateScene: OperateSceneBean? = null
    var changedIndex: Int = -1
    var changeType: Int = CHANGE_TYPE_ADD

    object ContentType {
        fun text() = MEDIA_TYPE_NONE
        fun image() = MEDIA_TYPE_IMAGE
        fun video() = MEDIA_TYPE_VIDEO
    }

    companion object {
        const val MEDIA_TYPE_NONE = 0
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2
        const val CHANGE_TYPE_ADD = 1
        const val CHANGE_TYPE_REMOVE = 2
    }
}
