/*
 * Extension helpers for toasts, list building, TextView visibility and judging whether an image's
 * size makes a long preview.
 */
package com.talvetra.framework

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import unnamed.ProcessContext
import unnamed.ToastManager

/**
 * The receiver is never used, so it may be null.
 */
fun Context?.toast(msg: String?, length: Int = Toast.LENGTH_SHORT) {
    ToastManager.showWithDuration(msg, length)
}

fun Context.dToast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    // Does nothing until ProcessContext is initialized, so early calls are dropped silently.
    if(ProcessContext.initialized) Toast.makeText(this, msg, length).show()
}

/**
 * Null and empty strings are skipped.
 */
fun ArrayList<String?>.conditionAdd(s: String?){
    if(!TextUtils.isEmpty(s)) add(s)
}

/** 如果字符串为空，就隐藏自己，如果不为空，就显示自己并且设置文字 */
fun TextView.setTextGoneIfNull(s: String?){
    if(TextUtils.isEmpty(s)) visibility = View.GONE
    else{
        visibility = View.VISIBLE
        text = s
    }
}

fun DbGuidBean.isPreviewLong(width: Int, height: Int): Boolean {
    var w = width
    var h = height
    var ret = false
    if (w <= 0 || h <= 0) return ret
    // Swaps so h is the longer side; rateWH below still uses the unswapped width and height.
    if (w > h) {
        val temp = w
        w = h
        h = temp
    }
    val rateWH = width.toFloat() / height
    // For width 1000 and height 3000, h/w is 3.0, which is at least 2.7777777, so the result is
    // true; a 3000x1000 image is also true after the swap.
    ret = rateWH < DisplayUtil.getScreenWidth().toFloat() / DisplayUtil.getScreenHeight()
            || h.toFloat() / w >= 2.7777777f
    return ret
}
