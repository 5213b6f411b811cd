package unnamed

import java.io.File

/** One GIF download of GifDownloader: its url and everyone waiting for it. */
class DownloadTask {
    var url: String = ""
    val successCallbacks: MutableList<(File) -> Unit> = mutableListOf()
    val failureCallbacks: MutableList<(Throwable) -> Unit> = mutableListOf()
}
