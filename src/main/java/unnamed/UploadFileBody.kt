package unnamed

import java.io.File

/**
 * The file an upload sends and the size its caller knows it by (0 or less: the file's length).
 */
class UploadFileBody(val file: File, size: Long) {
    val size: Long = if (size > 0) size else file.length()
}
