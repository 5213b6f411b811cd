/*
 * Narrows a gallery item from 95dp at fraction 0 to 70dp at fraction ±1 and shifts it sideways by
 * 25dp times fraction. The new width goes back through layoutParams.
 */
package com.talvetra.framework.view.recyclerview.manager

import android.view.View
import com.talvetra.wwutil.DisplayUtil
import kotlin.math.abs

class ReduceWidthTransformer : GalleryLayoutManager.ItemTransformer {

    private val mOffset : Int = DisplayUtil.dpToPx(25f)
    private val MAX_WIDTH : Int = DisplayUtil.dpToPx(95f)

    override fun transformItem(layoutManager : GalleryLayoutManager, item : View, fraction : Float) {
        val p = item.layoutParams
        p.width = (MAX_WIDTH - mOffset * abs(fraction)).toInt()
        item.layoutParams = p
        item.translationX = mOffset * fraction
        item.invalidate()
    }
}
