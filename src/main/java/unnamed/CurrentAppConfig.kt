package unnamed

import com.talvetra.framework.bean.appconfig.AppConfig

/**
 * The app config that GetAppConfigTask fetched last; null until one has arrived.
 */
object CurrentAppConfig {
    @Volatile
    var config: AppConfig? = null
        private set

    @JvmStatic
    fun update(config: AppConfig) {
        this.config = config
    }
}
