/*
 * Keeps a local emoji directory in step with a given EmojiBean. updateEmoji asks needUpdate
 * whether the stored md5 or LOCAL_VERSION differs, makes sure the md5-named directory exists, and
 * downloads the bean's url into it. On success, unzipEmojiFile copies the download into that
 * directory and deletes it. It then writes an "_s.png" thumbnail beside each image, and only after
 * that saves the new md5 and version through ObjectBoxUtils. replaceEmojiSmall maps an image name
 * to its thumbnail name.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.galravan.mdlog.MDLog
import com.talvetra.framework.bean.appconfig.EmojiBean
import com.talvetra.framework.utils.BitmapHelper
import com.talvetra.framework.utils.ImageUtil
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.PathUtils
import com.talvetra.wwutil.FileUtils
import com.talvetra.wwutil.FileUtils.exists
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import java.io.File
import java.io.FilenameFilter

object EmojiManager {

    /**
     * Width and height requested from decodeSampledBitmap for each thumbnail.
     */
    const val EMOJI_SIZE_S = 110

    fun updateEmoji(emoji: EmojiBean?) {
        if(emoji == null) return
        val newMd5 = emoji.md5
        // Returns early when the stored md5 and version already match, so nothing is downloaded.
        if(!needUpdate(newMd5)) return
        val emojiDir = PathUtils.getEmojiDir(newMd5)
        if(!FileUtils.checkDirectory(emojiDir)) return
        // 替换新图片，生成UI所需小图，更新Md5和版本号
        FileDownloader.getInstance().download(emoji.url, emojiDir, FileDownloader.MODE_DIRECTORY, object : FileDownloader.DownloadListener {
            override fun onFailure() {
            }

            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(downloadFile: File) {
                Rx.background({ unzipEmojiFile(downloadFile, emojiDir, newMd5) })
            }
        })
    }

    /**
     * 是否需要更新，验证md5和Local Version 版本号
     */
    private fun needUpdate(newMd5: String?): Boolean {
        val oldMd5 = ObjectBoxUtils.getEmojiMd5()
        val oldEmojiVer = ObjectBoxUtils.getEmojiLocalVer()
        MDLog.i("forTest", "oldMd5:$oldMd5   newMd5:$newMd5")
        // True if any one holds: no stored md5, a different md5, a stored version other than
        // LOCAL_VERSION, or no directory for the old md5. For example, a stored version of 1
        // forces an update even when the md5 is equal.
        return TextUtils.isEmpty(oldMd5)
                || !TextUtils.equals(oldMd5, newMd5)
                || oldEmojiVer != LOCAL_VERSION
                || !exists(PathUtils.getEmojiDir(oldMd5))
    }

    /**
     * 替换新表情文件
     */
    private fun unzipEmojiFile(downloadFile: File, emojiDir: File, newMd5: String) {
        if (!isFile(downloadFile))
            return
        val unzipped = copy(downloadFile.absolutePath, emojiDir.absolutePath, true)
        // The md5 and version are saved only after a successful copy, so a failed copy leaves
        // needUpdate true and the next call retries.
        if(unzipped) {
            downloadFile.delete()
            generateEmojiSmall(emojiDir)
            ObjectBoxUtils.setEmojiMd5(newMd5)
            ObjectBoxUtils.setEmojiLocalVer(LOCAL_VERSION)
        }
    }

    private fun generateEmojiSmall(emojiDir: File) {
        val list = emojiDir.list(PngFileFilter)
        val path = emojiDir.absolutePath
        list?.forEach {
            val originFile = path + File.separator + it
            // Every ".png" is replaced, so "a.png" becomes "a_s.png"; thumbnails that already
            // exist are skipped.
            val smallFile = originFile.replace(".png", "_s.png")
            if (!File(smallFile).exists()) {
                val newBitmap = BitmapHelper.decodeSampledBitmap(originFile, EMOJI_SIZE_S, EMOJI_SIZE_S)
                ImageUtil.saveBitmap(newBitmap, smallFile, 100)
            }
        }
    }

    private object PngFileFilter : FilenameFilter {
        override fun accept(dir: File?, name: String?): Boolean {
            // Rejects generated "_s.png" files so they are not shrunk again.
            return if (TextUtils.isEmpty(name)) false
            else name!!.endsWith(".png") && !name.endsWith("_s.png")
        }
    }

    fun replaceEmojiSmall(small: String): String {
        return small.replace(".png", "_s.png")
    }

    /**
     * Raising this makes needUpdate true even when the md5 is unchanged.
     */
    const val LOCAL_VERSION = 2
}
