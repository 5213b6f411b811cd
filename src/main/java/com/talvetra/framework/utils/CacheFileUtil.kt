package com.talvetra.framework.utils

import com.talvetra.wwutil.DisplayUtil
import unnamed.Md5Util
import java.io.File

/**
 * Where downloaded GIFs are kept: one file per url (named by the url's MD5) in the app's cache,
 * next to the record of the downloads that finished.
 */
object CacheFileUtil {
    private fun gifDir(): File {
        val dir = File(DisplayUtil.getContext().cacheDir, "gif")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getGifFile(url: String?): File = File(gifDir(), Md5Util.md5(url ?: "") + ".gif")

    /** The record file, made when first asked for; null if it can't be made. */
    fun getGifRecordFile(): File? {
        val file = File(gifDir(), "gif_record.properties")
        return try {
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: Exception) {
            null
        }
    }
}
