package unnamed

import com.lanrerix.wwhttp.exception.ApiException
import com.talvetra.framework.http.ApiCallback

/** Answer of the feed's share to WeChat, which the server sends; a failure is shown. */
class WeixinShareRequest : ApiCallback<String>() {
    override fun onError(e: ApiException) {
        ToastManager.show(e.message ?: "分享失败")
    }

    override fun onSuccess(data: String) {}
}
