package com.talvetra.business_mine.edit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.profile.ProfileBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import java.io.File
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ItemClickListener
import unnamed.ListDialog
import unnamed.ToastManager

/**
 * Loads my profile into the edit screen (its school or company rows again after one was edited)
 * and changes the head photo: a picture from the album or the camera (written to a content URI of
 * the app's FileProvider) is uploaded, and its id becomes the photo the screen sends.
 */
class EditProfilePresenter(val view: EditProfileContract.View) : EditProfileContract.Presenter {

    companion object {
        const val REQUEST_ALBUM = 1001
        const val REQUEST_CAMERA = 1002
        const val REQUEST_SCHOOL = 1003
        const val REQUEST_COMPANY = 1004
    }

    private var cameraFile: File? = null

    override fun init() {
        loadProfile { view.displayBaseInfo(it) }
    }

    private fun loadProfile(show: (WowoUserBean?) -> Unit) {
        HttpRequest.create("/v1/account/profile/userBaseProfile")
            .setBaseUrl(ApiPaths.getBaseUrl())
            .addParam("targetWowoxId", WowoAppHelper.getWowoxId())
            .execute(object : HttpCallback<ProfileBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: ProfileBean?) {
                    show(bean?.user)
                }
            })
    }

    override fun showHeadPhotoPicker() {
        val dialog = ListDialog(view.context, arrayOf("拍照", "从相册选择"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    view.checkCameraPermission()
                } else {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "image/*"
                    view.context.startActivityForResult(intent, REQUEST_ALBUM)
                }
            }
        })
        dialog.show()
    }

    override fun onCameraPermissionGranted() {
        val file = File(view.context.cacheDir, "head_photo_" + System.currentTimeMillis() + ".jpg")
        cameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri = FileProvider.getUriForFile(view.context, view.context.packageName + ".fileprovider", file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        view.context.startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // only the rows the edit changed are refreshed, so the screen's other edits stay
            REQUEST_SCHOOL -> loadProfile { view.updateSchoolViews(it?.school) }
            REQUEST_COMPANY -> loadProfile { view.updateCompanyView(it?.company) }
            REQUEST_ALBUM -> upload(data?.data?.let { copyToCache(it) })
            REQUEST_CAMERA -> upload(cameraFile)
        }
    }

    private fun copyToCache(uri: Uri): File? {
        val input = view.context.contentResolver.openInputStream(uri) ?: return null
        val file = File(view.context.cacheDir, "head_photo_" + System.currentTimeMillis() + ".jpg")
        input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
        return file
    }

    private fun upload(file: File?) {
        if (file == null || !file.exists()) {
            ToastManager.show("读取图片失败")
            return
        }
        view.updateUserAvatar(file.absolutePath)
        HttpRequest.post(ApiPaths.MULTI_IMAGE_UPLOAD_PATH)
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", "7")
            .attachFiles("files[]", listOf(file), null)
            .execute(object : HttpCallback<UploadImageBean>() {
                override fun onSuccess(result: UploadImageBean) {
                    if (CollectionUtils.isEmpty(result.imgIds)) {
                        ToastManager.show("上传头像失败")
                        return
                    }
                    view.updateUserAvatarData(result.imgIds[0])
                }

                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }
            })
    }
}
