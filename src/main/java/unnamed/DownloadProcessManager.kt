/*
 * One lazily created shared registry maps string keys to ImageDownloadProcess listeners, for
 * lookup, replacement and removal by key.
 */
package unnamed

class DownloadProcessManager private constructor(){
    private val mapProcess = LinkedHashMap<String, ImageDownloadProcess>()
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadProcessManager() }
    }

    fun getProcessCallback(key: String) = mapProcess[key]

    fun addProcessCallBack(key: String, process: ImageDownloadProcess?) {
        // A null process is skipped, so any listener already under the key stays in place.
        process?.let { mapProcess.put(key, it) }
    }

    fun removeProcess(key: String) {
        mapProcess.remove(key)
    }

    fun clear() {
        mapProcess.clear()
    }
}
