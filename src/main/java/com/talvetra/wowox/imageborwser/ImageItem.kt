package com.talvetra.wowox.imageborwser

import android.widget.TextView
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.talvetra.framework.utils.image.ProgressView
import com.talvetra.framework.view.largeimageview.LargeImageView
import com.talvetra.framework.view.photoview.PhotoView
import java.lang.ref.WeakReference

/**
 * The views of one browser page, held weakly so a page the pager dropped can be collected.
 */
class ImageItem {
    var bean: DbGuidBean? = null
    var photoViewRef: WeakReference<PhotoView>? = null
    var textViewRef: WeakReference<TextView>? = null
    var progressViewRef: WeakReference<ProgressView>? = null
    var largeImageViewRef: WeakReference<LargeImageView>? = null
}
