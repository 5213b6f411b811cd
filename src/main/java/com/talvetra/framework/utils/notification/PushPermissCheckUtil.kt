/*
 * Prompts the user to turn on notifications from the current activity, throttled separately for
 * publishing and friend messages by a timestamp stored in AbTestConfig. checkPushPermiss reads the
 * stored time for the chosen key. If none exists or DateUtil reports a positive day gap, it checks
 * both app-level notifications and channel "1". It records the outcome under
 * "notifacationPermission" and, when either is off, stores the current time and shows a dialog
 * whose confirm button calls gotoSetting. gotoSetting opens the notification settings page and
 * falls back to the app details page if that launch throws.
 */
package com.talvetra.framework.utils.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import com.talvetra.framework.WowoAppHelper
import com.talvetra.wwutil.DateUtil

import java.util.Date

import unnamed.AbTestConfig
import unnamed.WCommonDialog

/**
 * 检查推送权限，未开启时弹窗引导去设置
 */
object PushPermissCheckUtil {
    // 发布动态后提示
    private const val PUBLISH_CHECK_KEY = "publish_check_key"

    // 好友消息提示的缓存key
    private const val FRIEND_CHECK_KEY = "friend_check_key"

    /**
     * 检测推送权限
     */
    fun checkPushPermiss(isPublish: Boolean) {
        // Without a current activity there is nothing to attach the dialog to, so the check
        // returns without reading or writing any stored state.
        if (WowoAppHelper.getCurrentActivity() == null) {
            return
        }
        val activity = WowoAppHelper.getCurrentActivity()
        val lastclick = AbTestConfig.getLong(
            if (isPublish) {
                PUBLISH_CHECK_KEY
            } else {
                FRIEND_CHECK_KEY
            }, 0L
        )
        val content = if (isPublish) {
            "第一时间收到好友的评论"
        } else {
            "不错过好友的消息"
        }
        // A stored value of 0L means this prompt has never been shown for the key; otherwise it is
        // shown again only once DateUtil counts more than zero days between then and now.
        if (lastclick == 0L || DateUtil.getGapDays(
                Date(lastclick),
                Date()
            ) > 0
        ) {
            val managerCompat = NotificationManagerCompat.from(activity)
            val isOpened = managerCompat.areNotificationsEnabled()
            val checkRed = NotificationChannelUtil.isChannelEnabled(activity, "1")
            if (isOpened && checkRed) {
                AbTestConfig.putBoolean("notifacationPermission", true)
            } else {
                AbTestConfig.putBoolean("notifacationPermission", false)
                // The timestamp is written only on the branch that shows the dialog, so while
                // permission stays enabled the full check runs on every call.
                AbTestConfig.putLong(
                    if (isPublish) {
                        PUBLISH_CHECK_KEY
                    } else {
                        FRIEND_CHECK_KEY
                    }, System.currentTimeMillis()
                )
                val dialog = WCommonDialog(WowoAppHelper.getCurrentActivity(), "开启通知", content)
                dialog.setButtonText("取消", "去开启")
                dialog.setListener(object : WCommonDialog.onClickListener {
                    override fun sure() {
                        gotoSetting(activity)
                        dialog.dismiss()
                    }
                    override fun cancle() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }

        }
    }

    /**
     * 跳转到通知权限设置页
     */
    private fun gotoSetting(context: Context) {
        try {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0引导
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", WowoAppHelper.getPackageName())
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", WowoAppHelper.getPackageName())
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Fallback when the notification settings screen cannot be started: open the app
            // details page addressed by a package URI.
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", context.packageName)
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }

    }
}
