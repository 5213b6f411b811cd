/*
 * Shares to Weibo through the Weibo SDK. The companion registers the SDK with a fixed app key,
 * redirect URL and scope the first time `instance` is read. That instance then builds a multi-part
 * message from an optional text and an optional image, and passes it to a share handler bound to
 * the caller's activity. Whether the Weibo app is installed is checked separately through a
 * package-name lookup.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.talvetra.framework.WowoAppHelper
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareHandler

class SinaApi private constructor(private val context: Context) {

    companion object {
        val APP_KEY = "YOUR_WEIBO_APP_KEY"
        val REDIRECT_URL = "http://www.sina.com"
        val SCOPE = ("email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write")

        // Registers the Weibo SDK once, on first access of the instance
        private val instanceLazy = lazy {
            // `lazy` runs in synchronized mode by default, so even concurrent first reads of
            // `instance` run `install` exactly once per process.
            WbSdk.install(WowoAppHelper.getContext(),
                    AuthInfo(
                            WowoAppHelper.getContext(),
                            APP_KEY,
                            REDIRECT_URL,
                            SCOPE
                    ))

            SinaApi(WowoAppHelper.getContext())
        }

        val instance: SinaApi
            get() = instanceLazy.value


        fun hasWeiboInstalled(): Boolean {
            return checkAppInstalled("com.sina.weibo")
        }
    }

    /**
     * Null parts are left off the message, so it may carry only text, only an image or neither. A
     * new handler is created and registered on every call before the message is shared.
     */
    fun sendMultiMessage(activity: Activity?, textObject: TextObject?, imageObject: ImageObject?) {
        val weiboMessage = WeiboMultiMessage()
        if (textObject != null) {
            weiboMessage.textObject = textObject
        }

        if (imageObject != null) {
            weiboMessage.imageObject = imageObject
        }

        val shareHandler = WbShareHandler(activity)
        shareHandler.registerApp()
        shareHandler.shareMessage(weiboMessage, false)
    }

}
