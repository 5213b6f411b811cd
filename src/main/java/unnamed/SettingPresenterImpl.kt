/*
 * Presents a settings screen. It fetches settings from the server into the model, fills a
 * RecyclerView adapter from the model for the screen variant given by type, and routes item clicks
 * by each item's numeric type to navigation, confirmation dialogs, toggles or server calls.
 * getSettingData stores results only through iSettingMode, and initAdapter reads them back from
 * it, so the adapter shows whatever the model last held. On the type-0 screen, clicks are refused
 * until the model reports a successful fetch. The mutable list is shared between the adapter and
 * the cache-size callback, which edits an item in place.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NotificationHelper
import com.talvetra.framework.bean.SettingBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.framework.utils.Rx
import com.talvetra.wowox.setting.SettingAdapter
import com.talvetra.wowox.setting.SettingConstract
import com.talvetra.wowox.setting.SettingItem
import com.talvetra.wowox.setting.view.SettingAboutFragment
import com.talvetra.wowox.setting.view.SettingAccountFragment
import com.talvetra.wowox.setting.view.SettingPrivacyFragment
import com.talvetra.wowox.setting.view.SettingVoiceFragment
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.cache.model.CacheMode
import com.lanrerix.wwhttp.exception.ApiException

/**
 * Holds the hosting Activity, the view contract and the model; type selects which set of items the
 * model returns and is also handed to the adapter as its settingModel.
 */
class SettingPresenterImpl(
    var context: Activity,
    var constractView: SettingConstract.View,
    var iSettingMode: ISettingMode,
    val type: Int
) : SettingConstract.Presenter {
    /**
     * Backing list passed to the adapter; click handlers and the cache-size update mutate its
     * items in place.
     */
    private var list: MutableList<SettingItem> = mutableListOf()
    /**
     * One dialog instance is reused for logout, account deletion and cache clearing, so each
     * branch resets its title, message and both buttons before showing it.
     */
    private val dialog: MAlertDialog by lazy { MAlertDialog(context) }
    private val settingAdapter: SettingAdapter by lazy { SettingAdapter(context) }
    /**
     * Lazy, so the progress dialog is created only when clearing is first requested.
     */
    private val process: MProcessDialog by lazy { MProcessDialog(context, "正在清理") }

    /**
     * Uses a per-user cache key with the cache-then-remote mode, so onSuccess may run with cached
     * data and again with fresh data. Errors are ignored and leave the model unchanged.
     */
    override fun getSettingData() {
        HttpRequest.post("/v1/setting/account/getSetting").baseUrl(ApiPaths.getBaseUrl())
            .cacheKey("/v1/setting/account/getSetting" + WowoAppHelper.getWowoxId())
            .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
            .execute(object : HttpCallback<SettingBean>() {
                override fun onError(e: ApiException) {
                }

                override fun onSuccess(result: SettingBean) {
                    iSettingMode.setSettingData(result)
                }
            })
    }

    /**
     * Should run after the model has data for type, because the item list is copied from it once
     * here; later model changes reach the adapter only through another setItems call.
     */
    override fun initAdapter(view: RecyclerView) {
        view.adapter = settingAdapter
        val settingList = iSettingMode.getSettingData(type)
        // Clearing before adding keeps repeated calls from duplicating items.
        list.clear()
        list.addAll(settingList)
        settingAdapter.setItems(list)
        settingAdapter.settingModel = type
        settingAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(data: Any?, position: Int) {
                data?.let { handleItemClick(it as SettingItem, position) }
            }
        })
        // Only the type-0 screen computes the cache size, in the background, and shows it on the
        // item of type 21.
        if (type == 0) {
            Rx.background(InitAdapterAction.instance, {
                // Sizes at or below 10240 leave the subtitle unchanged. Above that, a value of
                // 5242880 becomes 5242880 / 1024 / 1024 = 5.0 and displays as "5.0M".
                if (it > 10 * 1024) {
                    val cache = String.format("%.1fM", (it * 1.0f / 1024 / 1024).toFloat())
                    val settingItem = list.firstOrNull { it.type == 21 }
                    settingItem?.subtitle = cache
                    // Full refresh because the position of the type-21 item is not tracked here.
                    settingAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun handleItemClick(settingItem: SettingItem, position: Int) {
        // On screen type 0 this guard covers every item, plain navigation included, until the
        // model reports a successful fetch.
        if (!iSettingMode.fetchDataSuc() && type == 0) {
            ToastManager.show("数据加载中，请稍等")
            return
        }
        when (settingItem.type) {
            0 -> {
                constractView.getCurrentActivity().navigateTo(SettingVoiceFragment::class.java)
            }
            1 -> {
                constractView.getCurrentActivity().navigateTo(SettingPrivacyFragment::class.java)
            }
            2 -> {
                constractView.getCurrentActivity().navigateTo(SettingAboutFragment::class.java)
            }
            3 -> {
                dialog.setTitle(" 退出登录")
                dialog.setMessage("您将退出登录")
                // On confirm, the logout request is sent, notifications are cancelled and an event
                // is posted, in that order, without waiting on LogOutRequest.
                dialog.setButton(MAlertDialog.BUTTON_NEGATIVE, "确认", DialogInterface.OnClickListener { di, i1 ->
                    logOut()
                    NotificationHelper.cancelAll()
                    EventBus.post(ApiEvent("SettingPresenterImpl"))
                })
                dialog.setButton(MAlertDialog.BUTTON_POSITIVE, "取消", UnbindCancelListener.instance)
                dialog.show()
            }

            4 -> {
                dialog.setTitle("注销账号")
                dialog.setMessage("账号一旦注销将无法恢复，请慎重")
                dialog.setButton(MAlertDialog.BUTTON_NEGATIVE, "确认", DialogInterface.OnClickListener { di, i1 ->
                    deleteCurrentUser()
                })
                dialog.setButton(MAlertDialog.BUTTON_POSITIVE, "取消", DialogInterface.OnClickListener { di, i1 ->
                    dialog.dismiss()
                })
                dialog.show()
            }
            5 -> {
                // The request carries the new value: 1 when the switch was off, 0 when it was on.
                // The local state flips right after, without waiting for the reply; on failure
                // setSettingMessage reloads the items from the model.
                setSettingMessage("interactNotice", if (!settingItem.isChecked) 1 else 0)
                settingItem.isChecked = !settingItem.isChecked
            }
            6 -> {
                setSettingMessage("chatNotice", if (!settingItem.isChecked) 1 else 0)
                settingItem.isChecked = !settingItem.isChecked
            }
            7 -> {
                // The url comes from the item itself; this branch shares request code 10001 with
                // codes 15 and 16.
                val settingUrl = settingItem.url
                Router.getInstance()
                    .build("/setting/black")
                    .withString("webview.url", settingUrl)
                    .navigation(context, 10001)
            }
            8, 9 -> {
                val mSettingUrl = settingItem.url
                Router.getInstance()
                    .build("/app/webview")
                    .withString("webview.url", mSettingUrl)
                    .withString("from_title", settingItem.title)
                    .navigation(context)
            }
            10 -> {
                constractView.getCurrentActivity().navigateTo(SettingAccountFragment::class.java)
            }
            11 -> {
                // The binding screen opens only when no mobile binding is stored; otherwise the
                // click does nothing, and unbinding goes through code 13.
                if (TextUtils.isEmpty(iSettingMode.getMobileBind())) {
                    Router.getInstance().build("/app/mobile")
                        .withString("KEY_BIND_FROM", "click")
                        .withBoolean("on_result_value", true)
                        .navigation(context, 10002)
                }
            }
            12 -> {
                // Same rule for the WeChat binding; unbinding goes through code 14.
                if (TextUtils.isEmpty(iSettingMode.getWechatBind())) {
                    Router.getInstance().build("/app/bind")
                        .withString("KEY_BIND_FROM", "click")
                        .navigation(context, 10003)
                }
            }
            13 -> {
                unBindMobile()
            }
            14 -> {
                unbindWechat()
            }
            15 ->
                Router.getInstance().build("/setting/myFeedPermission")
                    .navigation(context ,10001)
            16 ->
                Router.getInstance().build("/setting/delHisFeedList")
                    .navigation(context, 10001)
            17 -> {
                Router.getInstance().build("/app/debug")
                    .navigation(context)
            }
            18 -> {
                joinQQGroup("QQ_GROUP_KEY_PLACEHOLDER")
            }
            19 -> {
                setSettingMessage("allowContact", if (!settingItem.isChecked) 1 else 0)
                settingItem.isChecked = !settingItem.isChecked
            }
            20 -> {
                setSettingMessage("allowFindMeByMobile", if (!settingItem.isChecked) 1 else 0)
                settingItem.isChecked = !settingItem.isChecked
            }
            21 -> {
                dialog.setTitle("操作")
                dialog.setMessage("清除图片缓存")
                // The subtitle is blanked and only that row redrawn before clearing starts, so the
                // old size disappears whatever the outcome.
                dialog.setButton(MAlertDialog.BUTTON_NEGATIVE, "确认", DialogInterface.OnClickListener { di, i1 ->
                    di.dismiss()
                    settingItem.subtitle = ""
                    settingAdapter.notifyItemChanged(position)
                    clearCache()
                })
                dialog.setButton(MAlertDialog.BUTTON_POSITIVE, "取消", ClearCacheCancelListener.instance)
                dialog.show()
            }
            22 -> {
                // Unlike the server-backed toggles, this flips the state first and persists it
                // locally, then resumes or pauses FaceClusterManager to match.
                settingItem.isChecked = !settingItem.isChecked
                ObjectBoxUtils.setAlbumPermission(settingItem.isChecked)
                if (settingItem.isChecked) {
                    FaceClusterManager.getInstance().onResume()
                } else {
                    FaceClusterManager.getInstance().onPause()
                }
            }
            23 -> {
                Router.getInstance().build("/setting/mkUrl")
                    .navigation(context)
            }
            24 -> {
                // Stores the inverse of the current state and then flips the item, so the stored
                // value and the item agree.
                AbTestConfig.putValue("TYPE_MINI_PROGRAM_TEST", !settingItem.isChecked)
                settingItem.isChecked = !settingItem.isChecked
            }
            25 ->  {
                ToastManager.show("日志已写入 SD 卡")
            }
            26 ->
                ToastManager.show("已在后台上传")
        }
    }

    /**
     * The progress dialog is dismissed in both the success and the error callback; only success
     * shows the completion toast.
     */
    private fun clearCache() {
        process.show()
        Rx.background(ClearCacheDoneAction.instance, {
            process.dismiss()
            ToastManager.show("清理完成")
        }, {
            process.dismiss()
        })
    }

    /**
     * Sends one key with its integer value as a string. On success the returned bean replaces the
     * model's data, but the adapter is not reloaded, so the already flipped items stay as they
     * are.
     */
    private fun setSettingMessage(key: String, value: Int) {
        HttpRequest.post("/v1/setting/account/setSetting")
            .baseUrl(ApiPaths.getBaseUrl())
            .addParam(key, value.toString())
            .execute(object : HttpCallback<SettingBean>() {
                override fun onError(e: ApiException) {
                    // Reloading from the model replaces the toggle state that was flipped before
                    // the reply.
                    settingAdapter.setItems(iSettingMode.getSettingData(type))
                }

                override fun onSuccess(result: SettingBean) {
                     iSettingMode.setSettingData(result)
                }
            })
    }

    /**
     * Sends the stored device id; LogOutRequest handles the reply.
     */
    private fun logOut() {
        HttpRequest.post("/v1/account/login/logout")
            .baseUrl(ApiPaths.getBaseUrl())
            .addParam("deviceId", WowoAppHelper.readDeviceId())
            .execute(LogOutRequest())
    }

    /**
     * Identifies the user by the stored WeChat union id; DeleteUserRequest handles the reply.
     */
    private fun deleteCurrentUser() {
        HttpRequest.post("/v1/test/test/deleteUserByUnionId")
            .baseUrl(ApiPaths.getBaseUrl())
            .addParam("unionId", WowoAppHelper.getWechatUnionId())
            .execute(DeleteUserRequest())
    }

    private fun unBindMobile() {
        HttpRequest.post("/v1/account/bind/mobileUnbind")
            .baseUrl(ApiPaths.getBaseUrl())
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {
                }

                override fun onSuccess(result: String) {
                    // The stored mobile is cleared before the reload so the list shows the unbound
                    // state; on error nothing changes.
                    iSettingMode.setMobile("")
                    settingAdapter.setItems(iSettingMode.getSettingData(type))
                }
            })
    }

    private fun unbindWechat() {
        HttpRequest.post("/v1/account/bind/wechatUnbind")
            .baseUrl(ApiPaths.getBaseUrl())
            .execute(object : HttpCallback<String>() {
                override fun onError(e: ApiException) {
                }

                override fun onSuccess(result: String) {
                    // Same pattern as unBindMobile, applied to the WeChat binding.
                    iSettingMode.setWechat("")
                    settingAdapter.setItems(iSettingMode.getSettingData(type))
                }
            })
    }

    /**
     * 发起手Q客户端申请加群流程。
     *
     * @param key 加群用的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    fun joinQQGroup(key: String): Boolean {
        val intent = Intent()
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
        // startActivity throws when no installed app handles the URI. Any exception is caught,
        // shown as a toast and reported as false.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            ToastManager.show("当前设备未安装QQ")
            false
        }
    }

}
