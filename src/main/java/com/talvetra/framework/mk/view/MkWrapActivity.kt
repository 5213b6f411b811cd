/*
 * Hosts an MkFragment page under a custom toolbar and answers requests that arrive as MKEvent
 * objects through a main-thread subscriber. A type 1 event stores its callback name and asks for
 * fine location permission. The permission result then either shows a settings guide dialog or
 * runs a location lookup. The lookup sends JSON coordinates or a failure text back through
 * fragment.insertCallback. A type 2 event marks a share as pending, and the next onResume reports
 * success to the page. The subscriber is registered in onCreate and unregistered in onDestroy, and
 * both request types share the single callBack field.
 */
package com.talvetra.framework.mk.view

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.galravan.mdlog.MDLog
import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.ActivityUtils
import com.talvetra.framework.utils.permission.PermissionManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.wwutil.CollectionUtils
import kotlinx.android.synthetic.main.activity_mk_layout.*
import org.json.JSONObject
import unnamed.LocationCallbackListener
import unnamed.LocationDispatcher
import unnamed.LocationInfo
import unnamed.LocationProvider
import unnamed.LocationUtils
import unnamed.MKEvent
import unnamed.MainThreadSubscriber
import unnamed.ResultCode
import unnamed.WCommonDialog

@Route(path = "/base/mk")
class MkWrapActivity : BaseActivity(){

    /**
     * Request code passed to requestPermissions for the fine location request.
     */
    val CODE_LOCATION : Int = 100
    private lateinit var fragment: MkFragment
    /**
     * Callback name from the latest MK event; a newer event replaces it before an older reply is
     * sent, so that reply goes to the newer callback.
     */
    private var callBack:String = ""
    /**
     * Set by a share event and cleared in onResume, so the success reply is sent once, when the
     * user returns to this screen.
     */
    private var shareSuccess:Boolean = false

    var subscriber: MainThreadSubscriber<MKEvent> = object : MainThreadSubscriber<MKEvent>() {
        override fun onEventMainThread(event: MKEvent?) {
            //MK 接口分发
            when(event?.type){
                //获取经纬度
                1-> {
                    // Stored before the permission request, because onRequestPermissionsResult
                    // reads it later to address the location reply.
                    callBack = event?.callback ?: ""
                    PermissionManager.getInstance().requestPermissions(this@MkWrapActivity, arrayOf<String>("android.permission.ACCESS_FINE_LOCATION"),CODE_LOCATION)
                }
                //分享
                2->{
                    shareSuccess = true
                    callBack = event?.callback ?: ""
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mk_layout)
        initMyToolbar()
        val mkUrl = intent.getStringExtra("mkUrl")
        // After recreation the fragment tagged "mk" is reused; a new one is built from the mkUrl
        // extra and added only when none is found, which keeps a second copy from stacking in the
        // container.
        fragment = supportFragmentManager.findFragmentByTag("mk") as? MkFragment ?: MkFragment.newInstance(mkUrl)
            .also { supportFragmentManager.beginTransaction().add(R.id.container, it, "mk").commit() }
        // Paired with unregister in onDestroy, so events stop reaching this activity once it is
        // gone.
        subscriber.register()
    }

    override fun onResume() {
        super.onResume()
        //分享成功的回调
        if (shareSuccess){
            shareSuccess = false
            // The last two arguments are empty strings; only the callback and the success text
            // carry data.
            fragment.insertCallback(callBack,"分享成功","","")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriber.unregister()
    }

    private fun initMyToolbar() {
        toolbarBack.setOnClickListener {
            ActivityUtils.hideSoftInput(this)
            onBackPressed()
        }
        toolbarTitle.text = ""
        toolbarNext.visibility = View.GONE
    }

    override fun setTitle(titleId: Int) {
        toolbarTitle.setText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        toolbarTitle.text = title
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permissions whose grant result is not granted are collected; any entry sends the user to
        // the settings guide dialog instead of locating.
        var deniedPermissions = PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults)
        if (!CollectionUtils.isEmpty(deniedPermissions)) {
            onPermissionDenied(deniedPermissions)
        } else {
            //获取用户所在坐标
            var locationInfo = LocationInfo()
            // The listener reports through the stored callBack whether or not a valid fix arrives.
            LocationDispatcher.locateWithType(4, object : LocationCallbackListener {
                override fun onLocation(location: Location?, fromCache: Boolean, resultCode: ResultCode?, provider: LocationProvider?) {
                    if (LocationUtils.isValidLocation(location)) {
                        locationInfo.latitude = location!!.latitude
                        locationInfo.longitude = location.longitude
                        locationInfo.accuracy = location.accuracy.toDouble()
                        val json = JSONObject()
                        try {
                            // JSONObject.put with a double throws JSONException for NaN or
                            // infinite values, and the catch below turns that into the failure
                            // text.
                            json.put("latitude", locationInfo.latitude)
                            json.put("longitude", locationInfo.longitude)
                            json.put("accuracy", locationInfo.accuracy)
                            fragment.insertCallback(callBack,json.toString())
                        } catch (e: Exception) {
                            fragment.insertCallback(callBack,"获取地理位置失败")
                        }
                    }else{
                        // An invalid or null location gets the same failure text as a JSON error,
                        // so the page sees a single failure reply.
                        fragment.insertCallback(callBack,"获取地理位置失败")
                    }
                }
            })
        }
    }

    private fun onPermissionDenied(permission: MutableList<String>) {
        // Only the first denied permission supplies the dialog title and message; for an empty
        // list getItem decides what is returned.
        var title = PermissionManager.getInstance().getPermissionTitle(CollectionUtils.getItem(permission, 0))
        var message = PermissionManager.getInstance().getPermissionMessage(CollectionUtils.getItem(permission, 0))
        showPermissionSettingGuideDialog(message, title)
    }

    private fun hasPermission(deniedPermission: List<String>, permission: String): Boolean {
        for (perm in deniedPermission) {
            if (permission == perm) {
                return true
            }
        }
        return false
    }

    private fun showPermissionSettingGuideDialog(message: String, title: String) {
        val dialog = WCommonDialog(this, title, message)
        dialog.setListener(object : WCommonDialog.onClickListener {
            // Cancelling closes both the dialog and this activity.
            override fun cancle() {
                dialog.dismiss()
                finish()
            }

            override fun sure() {
                dialog.dismiss()
                gotoAppDetailSetting()
            }
        })
        dialog.show()
    }

    private fun gotoAppDetailSetting() {
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A "package:" URI with this app's name opens its system details page; any failure to
            // start it is logged under "common_exception".
            val uri = Uri.fromParts("package", WowoAppHelper.getPackageName(), null)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            MDLog.printErrStackTrace("common_exception", e)
        }

    }
}
