package com.talvetra.framework.utils

import android.view.View
import com.growingio.android.sdk.collection.GrowingIO
import unnamed.JsonBuilder

/** Reports a click on a view to the analytics by the view's id. */
object ViewClickStat {

    @JvmStatic
    fun track(view: View) {
        GrowingIO.getInstance().track("viewClick", JsonBuilder().put("viewId", view.id).toJson())
    }
}
