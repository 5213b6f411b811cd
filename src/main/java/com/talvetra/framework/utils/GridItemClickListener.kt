/*
 * Declares a callback for a thumbnail tap that passes the tapped view, its view group and the
 * related items.
 */
package com.talvetra.framework.utils

import android.util.SparseArray
import android.widget.ImageView

import com.lanrerix.basedataobjectbox.feed.DbGuidBean

interface GridItemClickListener {
    fun onThumbPictureClick(
        i: ImageView,
        imageGroupList: SparseArray<ImageView>,
        urlList: List<DbGuidBean?>?
    )
}
