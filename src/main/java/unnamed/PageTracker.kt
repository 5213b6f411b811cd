package unnamed

/**
 * Notes the page a user leaves with the back key, in the app log.
 */
object PageTracker {

    @JvmStatic
    fun onBack(page: String) {
        LogUtil.log("PageTracker back: $page")
    }
}
