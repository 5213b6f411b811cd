package com.talvetra.framework.utils.image

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import unnamed.DownloadProcessManager
import unnamed.ImageDownloadProcess
import unnamed.LoadListener

/**
 * Loads one image of the browser with Glide, not into a view: the listener hears each step and
 * decides where the drawable goes. The progress callback is kept in DownloadProcessManager under the
 * image's originPath while the image loads.
 */
class SimpleLoader {

    fun load(
        context: Context,
        url: String?,
        listener: LoadListener?,
        process: ImageDownloadProcess?,
        bean: DbGuidBean
    ) {
        bean.originPath?.let { DownloadProcessManager.instance.addProcessCallBack(it, process) }
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                listener?.onLoadStarted(placeholder)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                listener?.onResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(errorDrawable)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                listener?.onLoadCleared(placeholder)
            }
        })
    }
}
