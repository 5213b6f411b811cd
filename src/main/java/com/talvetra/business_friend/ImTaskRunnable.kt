/*
 * Shared runnable that sends a new GetOnlineFriendTask through the app each time it runs.
 */
package com.talvetra.business_friend

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.im.task.GetOnlineFriendTask

object ImTaskRunnable : Runnable {
    override fun run() {
        WowoAppHelper.getWowoApp().sendTask(GetOnlineFriendTask())
    }

}
