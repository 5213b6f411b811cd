/*
 * Turns scanned QR text into a server lookup, then shows a user card or navigates, and also
 * renders QR bitmaps off the main thread. Scanned text must be an http or https URL on
 * QRCODE_HOST. Its t query parameter is sent to checkToken by requestQrCodeUserApi. A returned
 * user goes to showUserCardDialog; otherwise the returned action is navigated to.
 * processLocalFirstCueQrCode records the newest album image in the per-user store and feeds it to
 * the shared decoder, whose callback re-enters handleQrCodeScanResult with scanType 2, and
 * mQrCodeFlag lets only the latest call's callback act.
 */
package unnamed

import android.app.Activity
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Result
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.QrCodeCheckBean
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.utils.Rx
import com.talvetra.qrcodescanner.QrBitmapEncoder
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.qrcode.DbLocalQrCode
import com.lanrerix.basedataobjectbox.qrcode.DbLocalQrCode_
import com.lanrerix.wwhttp.exception.ApiException
import io.objectbox.Box
import java.net.URL

object QrCodeHelper {

    const val SCHEME_HTTP = "http"
    const val SCHEME_HTTPS = "https"
    const val QRCODE_HOST = "m.scanhost.example"
    const val QRCODE_PARAM_T = "t"

    /**
     * Incremented by every processLocalFirstCueQrCode call; each call captures the value, so a
     * decode callback from an older call sees a mismatch and returns.
     */
    private var mQrCodeFlag = 0
    /**
     * One decoder, created on first use and shared by all album checks; each check replaces its
     * callback and image path before restarting, so only the last-set callback gets results.
     */
    private val mDecodeQRCodeTask by lazy {
        QrCodeDecoder()
    }

    // the current user's store each time: the store is closed and reopened when the user changes
    private val mDataBox: Box<DbLocalQrCode>
        get() = WowoAppHelper.getWowoApp().userBoxStore.boxFor(DbLocalQrCode::class.java)

    /**
     * 用户二维码扫码后的处理
     * @param scanType 1=镜头扫码, 2=相册扫码
     */
    fun handleQrCodeScanResult(qrCodeText: String?, scanType: Int = 1, activity: Activity? = WowoAppHelper.getCurrentActivity()) {
        // Empty or invalid text gives "" for t, which requestQrCodeUserApi treats as an
        // unsupported code.
        val t = getParameterT(qrCodeText)
        requestQrCodeUserApi(t, scanType, activity)
    }

    /**
     * 从二维码获取参数t
     */
    fun getParameterT(qrCodeText: String?): String? {
        if (TextUtils.isEmpty(qrCodeText)) {
            return ""
        }
        if (!checkQrCodeValid(qrCodeText)) {
            return ""
        }
        val qrCodeUri = Uri.parse(qrCodeText)
        val queryParameterNames = qrCodeUri.queryParameterNames
        var t: String? = ""
        if (queryParameterNames != null && queryParameterNames.contains(QRCODE_PARAM_T)) {
            t = qrCodeUri.getQueryParameter(QRCODE_PARAM_T)
        }
        return t
    }

    /**
     * 验证二维码内容是否合法
     */
    fun checkQrCodeValid(qrCodeText: String?): Boolean {
        // The URL constructor throws for text without a known protocol, such as plain words, and
        // that counts as invalid.
        val url: URL = try {
            URL(qrCodeText)
        } catch (t: Exception) {
            return false
        }
        val protocol = url.protocol?.toLowerCase()
        if (!TextUtils.equals(SCHEME_HTTP, protocol) && !TextUtils.equals(SCHEME_HTTPS, protocol)) {
            return false
        }
        val host = url.host?.toLowerCase()
        return TextUtils.equals(QRCODE_HOST, host)
    }

    /**
     * 生成一个二维码bitmap
     */
    fun generateQrCodeBitmap(content: String, result: (Bitmap?) -> Unit, qrCodeWidth: Int = 180 * 2, qrCodeHeight: Int = 180 * 2) {
        // The callback receives the bitmap on success and null on any error, so callers must
        // handle null; by default it is 360 by 360 pixels, with margin 0 and error correction
        // level M.
        Rx.background({
            val hints = hashMapOf(
                    EncodeHintType.MARGIN to 0,
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M
            )
            // 生成二维码
            val qrCodeBitmap = QrBitmapEncoder().encodeBitmap(
                    content, BarcodeFormat.QR_CODE, 1, qrCodeWidth, qrCodeHeight, hints
            )
            qrCodeBitmap
        }, {
            result(it)
        }, {
            result(null)
        })
    }

    /**
     * 获取相册最新一张照片的路径
     */
    private fun getFirstAlbumPhotoPath(): String {
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val selectionArgs = arrayOf("image/jpeg", "image/png", "image/jpg")
        val context = WowoAppHelper.getContext() ?: return ""
        val cr = context.contentResolver ?: return ""
        // Matches three MIME types, newest DATE_ADDED first, and reads the DATA path column;
        // returns "" when context, resolver or cursor is missing or no image row exists.
        val cursor: Cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC")
                ?: return ""
        // 按添加时间倒序, 第一条就是最新添加的图片
        val imagePath: String? = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(columns[0]))
        } else {
            null
        }
        cursor.close()
        return imagePath ?: ""
    }

    /**
     * 找到识别的二维码
     */
    private fun getCueQrCode(qrCodes: Array<Result>?): Result? {
        // Returns the first result whose text passes checkQrCodeValid, skipping codes for other
        // hosts; null input or no match gives null.
        if (null == qrCodes) {
            return null
        }
        qrCodes.forEach {
            if (!TextUtils.isEmpty(it.toString()) && checkQrCodeValid(it.toString())) {
                return it
            }
        }
        return null
    }

    /**
     * 处理本地的相册最后一张照片, 如果命中二维码, 则尝试 handleQrCodeScanResult
     * 每张照片只在首次遇到时写入数据库并尝试识别, 已记录过的照片不再识别.
     */
    fun processLocalFirstCueQrCode() {
        // The counter is bumped before the background work, so a later call invalidates this
        // call's callback even if this one finishes last.
        mQrCodeFlag++
        val currentFlag = mQrCodeFlag
        Rx.background({
            var isFirstTime = ""
            val photoPath = getFirstAlbumPhotoPath()
            if (!TextUtils.isEmpty(photoPath)) {
                // A photo counts as new when no stored row has its path; the row is written before
                // decoding, so that photo is not tried again even if decoding finds nothing.
                val local = mDataBox.query().equal(DbLocalQrCode_.path, photoPath).build().findFirst()
                if (TextUtils.isEmpty(local?.path)) {
                    // 首次尝试识别, 写入数据库
                    val onceLocalQrCode = DbLocalQrCode()
                    onceLocalQrCode.path = photoPath
                    mDataBox.put(onceLocalQrCode)
                    // 首次尝试需要真的尝试一下
                    isFirstTime = photoPath
                }
            }
            // "" when the photo was already recorded or none was found; this value is still passed
            // to setImagePath and restart.
            isFirstTime
        }, {
            mDecodeQRCodeTask.setCallback(object : QrDecodeCallback {
                override fun onResult(results: Array<Result>?) {
                    if (currentFlag != mQrCodeFlag) {
                        return
                    }
                    val result = getCueQrCode(results)
                    if (null != result) {
                        // scanType 2 silences toasts and navigation in requestQrCodeUserApi and
                        // limits which users get a card.
                        handleQrCodeScanResult(result.toString(), 2)
                    }
                }

                override fun onError(code: Int, message: String?) {
                }
            })
            mDecodeQRCodeTask.setImagePath(it)
            mDecodeQRCodeTask.restart()
        })
    }


    /**
     * 二维码检测链接提交
     */
    private fun requestQrCodeUserApi(parameterT: String?, scanType: Int, activity: Activity?) {
        // Camera scans (1) show a toast for an empty t or no network; album scans (2) return
        // silently.
        if (TextUtils.isEmpty(parameterT)) {
            if (scanType == 1) {
                ToastManager.show("暂不支持此二维码识别")
            }
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (scanType == 1) {
                ToastManager.show("网络连接异常，请检测网络")
            }
            return
        }
        HttpRequest.create("/v1/common/qrcode/checkToken")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("t", parameterT)
                .execute(object : SimpleApiResult4Kotlin<QrCodeCheckBean>() {
                    override fun onError(e: ApiException) {
                        // Only album scans skip the error toast; any other scanType shows it.
                        if (scanType != 2) {
                            ToastManager.show(e.message)
                        }
                    }

                    override fun onSuccess(result: QrCodeCheckBean) {
                        // 判断是不是用户, 如果是的话, 弹一个用户卡片出来
                        val user = result.user
                        if (null != user) {
                            showUserCardDialog(user, scanType, activity)
                        } else {
                            // With no user in the result, the action is followed only for
                            // non-album scans.
                            if (!TextUtils.isEmpty(result.action) && scanType != 2) {
                                Navigator.navigateSafely(result.action, activity)
                            }
                        }
                    }
                }.callBack)
    }

    private fun showUserCardDialog(bean: WowoUserBean, scanType: Int, activity: Activity?) {
        // For album scans the card appears only when the user is not the current account and
        // relationStatus is 0.
        if (scanType == 2) {
            // 如果是相册扫码, 要确保用户和自己无关
            if (TextUtils.equals(bean.wowoxId, WowoAppHelper.getWowoxId()) || bean.relationStatus != 0) {
                return
            }
        }
        // Falls back to the current activity; if both are null, no card is shown.
        val dialogActivity = activity ?: WowoAppHelper.getCurrentActivity()
        dialogActivity?.also {
            val baseActivity = it
            if (it is BaseActivity) {
                // Any dialog the activity already shows is closed before the card opens.
                it.closeDialog()
            }

            UserCardDialog(baseActivity, bean, scanType).also {
                it.setListener(object : UserCardDialog.onClickListener {
                    override fun cancle() {
                        // Cancel opens the profile page for this user, tagged with source
                        // "qrCodeScan"; sure does nothing.
                        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", bean.wowoxId).withString("profile.from", "qrCodeScan").navigation()
                    }

                    override fun sure() {
                    }
                })
                it.show()
            }
        }
    }

}
