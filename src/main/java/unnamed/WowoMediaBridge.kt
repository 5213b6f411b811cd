/*
 * Extends the media bridge with one command, saveBase64File, which decodes base64 data sent by the
 * web page and writes it to a file named after the current time. runCommand takes only that method
 * name and passes every other call to the parent bridge. The decode and write happen in a
 * background task. When toAlbum is 1, the file is also saved to the album and the result is shown
 * as a toast posted to the main thread. Otherwise the page's callback receives either the file
 * path or an error status.
 */
package unnamed

import android.text.TextUtils
import android.util.Base64
import com.galravan.mdlog.MDLog
import com.talvetra.framework.WowoAppHelper
import talvetra.com.mklibrary.core.base.ui.MKWebView
import talvetra.com.mklibrary.core.utils.MKUtils
import org.json.JSONObject
import java.io.File

class WowoMediaBridge (mkWebView: MKWebView) : MediaBridge(mkWebView) {

    override fun runCommand(namespace: String?, method: String?, params: JSONObject): Boolean {
        // Each branch first matches a hash of the name and then checks the exact string, so any
        // other name falls through to the parent.
        when (method?.hashCode()) {
            828468424 -> if (method == "saveBase64File") {
                saveBase64File(params)
                return true
            }
        }
        return super.runCommand(namespace, method, params)
    }

    private fun isImageSuffix(suffix: String): Boolean {
        return ("png".equals(suffix, true) || "jpg".equals(suffix, true)
                || "jpeg".equals(suffix, true) || "bmp".equals(suffix, true))
    }

    /*suffix:文件后缀，eg:jpg,png等(传值没有带"."）
    data:图片二进制流，编码为base64
    toAlbum：是否保存到本地相册
    callback：回调js方法*/
    private fun saveBase64File(params: JSONObject) {
            // Parameters are read and the file is written inside the task, so the caller returns
            // at once. The page learns the outcome only through sendResponse or one of the toast
            // runnables.
            TaskExecutor.execute(2,Runnable {
                val callback = params.optString("callback")
                val data = params.optString("data")
                var suffix = params.optString("suffix")
                val toAlbum = params.optInt("toAlbum")
                // In album mode, failures show a toast and the page gets no callback. Otherwise
                // status "1" marks the error.
                if (TextUtils.isEmpty(data)) {
                    if (toAlbum == 1) {
                        MainThreadExecutor.post(ShowSaveFailure)
                    } else {
                        sendResponse(callback, "", "文件数据为空", "1")
                    }
                    return@Runnable
                }
                val saveDir = AppContextHolder.getSaveDirectory()
                if (saveDir == null) {
                    if (toAlbum == 1) {
                        MainThreadExecutor.post(ShowSaveFailure)
                    } else {
                        sendResponse(callback, "", "保存文件失败", "1")
                    }
                    return@Runnable
                }
                // Only non-album image suffixes change. For example, "png" becomes "png_" here and
                // ".png_" after the dot is added below, while "txt" stays as it is.
                if (toAlbum != 1 && isImageSuffix(suffix)) {
                    //区分点
                    suffix += "_"
                }
                if (!TextUtils.isEmpty(suffix) && !suffix.startsWith(".")) {
                    suffix = "." + suffix
                }
                // The name is the millisecond timestamp plus the suffix, e.g. 1700000000000.jpg.
                // An empty suffix gives a name with no extension.
                val fileName =  java.lang.String.valueOf(System.currentTimeMillis()) + suffix
                val saveFile = File(saveDir, fileName)
                try {
                    // A malformed base64 string makes decode throw. The catch logs it, and control
                    // drops to the failure report at the end, as it does when writeBytes returns
                    // false.
                    if (FileUtil.writeBytes(Base64.decode(data, Base64.NO_WRAP), saveFile)) {
                        var uri: String
                        if (toAlbum == 1) {
                            uri = FileUtil.getLocalAlbumPath(saveFile.absolutePath, false)
                            FileUtil.saveToAlbum(WowoAppHelper.getContext(), saveFile.absolutePath, uri)
                        } else {
                            uri = MKPackageRouter.getLocalUrl(saveFile.absolutePath)
                        }
                        if (toAlbum == 1) {
                            MainThreadExecutor.post(ShowSaveSuccess)
                        } else {
                            // A successful reply is a JSON object with a single "path" key, sent
                            // with status "0".
                            val responseJson: String = MKUtils.assembleJsonObject(arrayOf("path"), arrayOf(uri)).toString()
                            sendResponse(callback, responseJson, "成功", "0")
                        }
                        return@Runnable
                    }
                } catch (e: java.lang.Exception) {
                    MDLog.printErrStackTrace(WebBridgePlugin.TAG, e)
                }
                if (toAlbum == 1) {
                    MainThreadExecutor.post(ShowSaveFailure)
                } else {
                    sendResponse(callback, "", "保存文件失败", "1")
                }
            })
    }
}
