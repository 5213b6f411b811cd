/*
 * Reads a "goto_info" JSON string from a broadcast and routes the user to the matching screen. A
 * missing or empty extra is ignored, and if MainActivity reports no current instance the splash
 * route opens instead. Otherwise ObjectBoxUtils decides login state. For a logged-in user, known
 * "gotokey" values open "/app/main" with a "goto.table" index, and any other value hands the raw
 * string to Navigator. A logged-out user causes a NotLoginEvent to be posted on EventBus.
 */
package com.talvetra.wowox.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.talvetra.wowox.main.MainActivity
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import unnamed.EventBus
import unnamed.Navigator
import unnamed.JsonUtils
import unnamed.NotLoginEvent
import unnamed.Router

class PushNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val gotoInfo = intent?.getStringExtra("goto_info")
        // TextUtils.isEmpty treats both null and "" as empty, so a null intent or an absent extra
        // ends here.
        if (TextUtils.isEmpty(gotoInfo)) {
            return
        }

        val visibleActivity = MainActivity.getCurrent()
        if (visibleActivity == null) {
            // 主界面未启动时先打开启动页
            Router.getInstance().build("/app/splash").navigation(context)
            return
        }

        val isUserLogin = ObjectBoxUtils.isUserLogin()
        if (isUserLogin) {
            val json = gotoInfo?.let { JsonUtils.toMap(it) }
            // When gotokey is absent, control falls through to Navigator with the whole gotoInfo
            // string.
            val gotoKey = json!!["gotokey"] as String?
            if (gotoKey != null) {
                when (gotoKey) {
                    "goto_session_list" -> {
                        // Session list and friend frame both select tab index 1; feed uses 0,
                        // notices 2 and personal 3.
                        Router.getInstance().build("/app/main").withInt("goto.table", 1).navigation(context)
                        return
                    }
                    "goto_feed_frame" -> {
                        Router.getInstance().build("/app/main").withInt("goto.table", 0).navigation(context)
                        return
                    }
                    "goto_personal_frame" -> {
                        Router.getInstance().build("/app/main").withInt("goto.table", 3).navigation(context)
                        return
                    }
                    "goto_friend_frame" -> {
                        Router.getInstance().build("/app/main").withInt("goto.table", 1).navigation(context)
                        return
                    }
                    "goto_notice_frame" -> {
                        Router.getInstance().build("/app/main").withInt("goto.table", 2).navigation(context)
                        return
                    }
                    else -> {
                    }
                }
            }

            Navigator.navigate(gotoInfo, context)
            return
        }

        // 用户未登录
        EventBus.post(NotLoginEvent(" PushNotificationReceiver"))
    }
}
