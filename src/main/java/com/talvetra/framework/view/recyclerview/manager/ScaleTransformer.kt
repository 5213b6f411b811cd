/*
 * Scales a gallery item about its centre, from 1.083 at fraction 0 down to 1.0 at fraction ±1. It
 * also shifts the item sideways by 10dp times fraction.
 */
package com.talvetra.framework.view.recyclerview.manager

import android.view.View
import com.talvetra.wwutil.DisplayUtil
import kotlin.math.abs

class ScaleTransformer : GalleryLayoutManager.ItemTransformer {

    private val mOffset : Int = DisplayUtil.dpToPx(10f)

    override fun transformItem(layoutManager : GalleryLayoutManager, item : View, fraction : Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f

        val scale = 1.083f - 0.083f * abs(fraction)
        item.scaleX = scale
        item.scaleY = scale
        item.translationX = mOffset * fraction
    }
}
