package unnamed

import com.talvetra.framework.http.HttpCallback
import com.lanrerix.wwhttp.exception.ApiException

/** The answer to the log-out request: the server has ended the session. */
class LogOutRequest : HttpCallback<String>() {

    override fun onSuccess(result: String?) {
        EventBus.post(SignOutEvent())
    }

    override fun onError(e: ApiException) {
        ToastManager.show(e.message)
    }
}
