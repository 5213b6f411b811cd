package unnamed

import com.talvetra.framework.http.HttpCallback
import com.lanrerix.wwhttp.exception.ApiException

/** The answer to deleting the account: once gone, the app signs out as on an expired login. */
class DeleteUserRequest : HttpCallback<String>() {

    override fun onSuccess(result: String?) {
        EventBus.post(ApiEvent("DeleteUserRequest"))
    }

    override fun onError(e: ApiException) {
        ToastManager.show(e.message)
    }
}
