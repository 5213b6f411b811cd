package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import java.io.File

/**
 * The avatar of the sign-up: the user picks a picture from the album (or takes one once the camera
 * permission is granted), it is uploaded as a register image and its id becomes the model's head
 * photo.
 */
class SignUpUploadUserAvatarmpl(
        val activity: Activity,
        val model: ISignUpModel,
        var contractView: SignUpUploadUserAvatarContract.View?) {

    companion object {
        const val REQUEST_ALBUM = 10011
        const val REQUEST_CAMERA = 10012
    }

    private var cameraFile: File? = null

    /** Shown again without an avatar: the picker opens once more. */
    fun onShown() {
        if (!model.isStepInEnabled) {
            selectAvatar()
        }
    }

    fun selectAvatar() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        contractView?.getFragment()?.startActivityForResult(intent, REQUEST_ALBUM)
    }

    fun onCameraPermissionGranted() {
        val file = File(activity.cacheDir, "sign_up_avatar_" + System.currentTimeMillis() + ".jpg")
        cameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
        contractView?.getFragment()?.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val file = when (requestCode) {
            REQUEST_ALBUM -> data?.data?.let { copyToCache(it) }
            REQUEST_CAMERA -> cameraFile
            else -> return
        }
        if (file == null || !file.exists()) {
            ToastManager.show("读取图片失败")
            return
        }
        contractView?.updateUserAvatar(file.absolutePath)
        upload(file)
    }

    private fun copyToCache(uri: Uri): File? {
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        val file = File(activity.cacheDir, "sign_up_avatar_" + System.currentTimeMillis() + ".jpg")
        input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
        return file
    }

    private fun upload(file: File) {
        HttpRequest.post("/v1/upload/pic/multiImageUpload")
                .param("type", "7")
                .attachFiles("files[]", listOf(file), null)
                .execute(object : HttpCallback<UploadImageBean>() {
                    override fun onSuccess(result: UploadImageBean) {
                        if (CollectionUtils.isEmpty(result.imgIds)) {
                            ToastManager.show("上传头像失败")
                            return
                        }
                        model.setHeadPhoto(result.imgIds[0])
                        contractView?.updateIsSelf(true)
                    }

                    override fun onError(e: ApiException) {
                        ToastManager.show(e.message)
                    }
                })
    }

    fun destroy() {
        contractView = null
    }
}
