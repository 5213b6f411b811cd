package com.talvetra.business_mine.background

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.wwhttp.exception.ApiException
import java.io.File
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.ToastManager

/**
 * Lists the covers the server offers; a picked cover, or a photo from the album once uploaded,
 * is saved as my profile's cover.
 */
class ProfilegroundPresenter(val view: ProfileBackgroundContract.View) : ProfileBackgroundContract.Presenter {

    companion object {
        const val REQUEST_ALBUM = 1001
    }

    class CoversBean {
        var covers: List<Cover>? = null

        class Cover {
            var id: Int = 0
            var url: String? = null
        }
    }

    override fun initEvent() {
        HttpRequest.create(ApiPaths.GET_PROFILE_COVERS_PATH)
            .setBaseUrl(ApiPaths.getBaseUrl())
            .execute(object : HttpCallback<CoversBean>() {
                override fun onError(e: ApiException) {
                    ToastManager.show(e.message)
                }

                override fun onSuccess(bean: CoversBean?) {
                    view.updateUI(bean?.covers?.mapNotNull { it.url })
                }
            })
    }

    override fun openPhotoPicker() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        view.context.startActivityForResult(intent, REQUEST_ALBUM)
    }

    override fun setBackgroundPath(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        view.showLoading()
        HttpRequest.post("/v1/account/profile/alterProfile")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("cover", path)
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {
                    view.hideLoading()
                    ToastManager.show(e.message)
                }

                override fun onSuccess(result: String?) {
                    view.close(path)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = data?.data ?: return
        val input = view.context.contentResolver.openInputStream(uri) ?: return
        val file = File(view.context.cacheDir, "cover_" + System.currentTimeMillis() + ".jpg")
        input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
        view.showLoading()
        HttpRequest.post(ApiPaths.MULTI_IMAGE_UPLOAD_PATH)
            .baseUrl(ApiPaths.getBaseUrl())
            .param("type", "7")
            .attachFiles("files[]", listOf(file), null)
            .execute(object : HttpCallback<UploadImageBean>() {
                override fun onSuccess(result: UploadImageBean) {
                    view.hideLoading()
                    if (CollectionUtils.isEmpty(result.imgIds)) {
                        ToastManager.show("上传图片失败")
                        return
                    }
                    setBackgroundPath(result.imgIds[0])
                }

                override fun onError(e: ApiException) {
                    view.hideLoading()
                    ToastManager.show(e.message)
                }
            })
    }
}
