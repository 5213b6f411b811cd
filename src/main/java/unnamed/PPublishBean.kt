/*
 * Holds one publish draft: location, text, media, visibility and tagged guids. clone gives a
 * shallow copy, so nested objects such as guidsList are shared with the original.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.feed.DbLocation
import com.talvetra.wwutil.CollectionUtils
import org.json.JSONArray

class PPublishBean : Cloneable {
    var lat: Float = 0.0f
    var lng: Float = 0.0f
    var siteInfo: DbLocation? = null
    var hasContent: Boolean = false
    var playType: Int = 0
    var type: Int = 0
    var backColor: String = ""
    var poster: String? = ""
    /** JSON array of the users the feed is sent to (see PublishPresenter.getUserJsonInfo). */
    var permission: String = ""
    var eid: Int = 10
    var sid: String? = ""
    var text: String? = ""
    var guidsList: MutableList<DbGuidBean> = mutableListOf()

    /** JSON array of [guidsList] when it has entries, otherwise the stored value. */
    var guids: String = ""
        get() {
            // Each read rebuilds the JSON from guidsList and skips entries whose toJSONObject
            // returns null, so a list of three with one null conversion gives a two-element array;
            // the stored value is returned only when the list is empty.
            return if (!CollectionUtils.isEmpty(guidsList)) {
                val jsonArray = JSONArray()
                guidsList.forEach {
                    it.toJSONObject()?.let { jsonObject ->
                        jsonArray.put(jsonObject)
                    }
                }
                jsonArray.toString()
            } else {
                field
            }
        }
    var targetUserMessage: String = ""

    public override fun clone(): PPublishBean {
        var bean: PPublishBean? = null
        try {
            // super.clone copies each field as a reference, so the clone shares guidsList and
            // siteInfo with this bean.
            bean = super.clone() as PPublishBean
        } catch (e: CloneNotSupportedException) {
            MDLog.printErrStackTrace("for==test====", e)
        }
        if (bean == null) {
            // Copy field by field when the shallow clone failed
            bean = PPublishBean()
            bean.lat = lat
            bean.lng = lng
            bean.text = text
            bean.playType = playType
            bean.poster = poster
            bean.permission = permission
            // Reading guids here runs the getter, so the copy stores the JSON built from guidsList
            // rather than the original's stored value.
            bean.guids = guids
            bean.sid = sid
            bean.eid = eid
            bean.siteInfo = siteInfo
            // The same list object is assigned, so adding to it in one bean changes the other.
            bean.guidsList = guidsList
            bean.type = type
            bean.backColor = backColor
        }
        return bean
    }
}
