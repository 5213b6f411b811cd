/*
 * Receives an integer progress value through onProcess while a load runs.
 */
package unnamed

interface ImageDownloadProcess {
    fun onProcess(process: Int)
}
