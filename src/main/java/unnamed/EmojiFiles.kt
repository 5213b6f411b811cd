package unnamed

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * File steps of the emoji package update (EmojiManager): the downloaded package is a zip that is
 * unpacked into the emoji folder.
 */
fun isFile(file: File?): Boolean = file != null && file.isFile

/** Unpacks the zip at [src] into the folder [dst]; existing files are replaced when [overwrite]. */
fun copy(src: String, dst: String, overwrite: Boolean): Boolean {
    val dir = File(dst)
    return try {
        ZipInputStream(File(src).inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(dir, entry.name)
                if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return false
                if (entry.isDirectory) {
                    out.mkdirs()
                } else if (overwrite || !out.exists()) {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        true
    } catch (e: Exception) {
        false
    }
}
