/*
 * Fetches the app configuration from the server at most once per throttle window. On success it
 * stores the config, updates the emoji set and passes each keyword entry to the easter-egg
 * controller.
 */
package unnamed

import com.google.gson.Gson
import com.talvetra.framework.bean.appconfig.AppConfig
import com.talvetra.framework.easteregg.FeedEasterEggController
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.lanrerix.wwhttp.exception.ApiException
import org.json.JSONObject

/**
 * 更新app配置
 */
class GetAppConfigTask {
    private val UPDATE_INTERVAL = (5 * 60 * 1000).toLong()
    private var lastRequestTime: Long = 0
    fun run() {
        // UPDATE_INTERVAL is 300,000 ms. The timestamp is set before the request, so a failed
        // call, whose onError does nothing, also blocks retries for five minutes.
        if (System.currentTimeMillis() - lastRequestTime < UPDATE_INTERVAL) return
        lastRequestTime = System.currentTimeMillis()
        getAppConfig()
    }

    private fun getAppConfig() {
        HttpRequest.create("/v1/setting/config/getAppConfig")
                .baseUrl(ApiPaths.getBaseUrl())
                .execute(AppConfigCallback())
    }

    private class AppConfigCallback : SimpleApiResult4Kotlin<AppConfig>() {
        override fun onSuccess(result: AppConfig) {
            CurrentAppConfig.update(result)
            EmojiManager.updateEmoji(result.emoji)
            // Each keyword object goes through a Gson-to-JSONObject round trip. A null keyWords
            // list is skipped.
            result.keyWords?.forEach { FeedEasterEggController.applyConfig(JSONObject(Gson().toJson(it))) }
        }

        override fun onError(e: ApiException) {}
    }
}
