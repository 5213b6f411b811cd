/*
 * Downloads the image at url to a local file through Glide, then copies that file into the
 * gallery. The saved name depends on whether the view is showing a GIF at that moment.
 */
package com.talvetra.wowox.imageborwser

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talvetra.framework.WowoAppHelper
import pl.droidsonroids.gif.GifDrawable
import unnamed.FileUtil

class LoadAndSave(
        private val url: String,
        private val imageView: ImageView
) : () -> Unit {
    override fun invoke() {
        loadAndSave()
    }

    private fun loadAndSave() {
        // submit().get() blocks until the download finishes, so invoke must run off the main
        // thread. Load failures are thrown to the caller.
        val file = Glide.with(WowoAppHelper.getContext())
                .asFile().load(url).submit().get()
        FileUtil.saveToGallery(
                WowoAppHelper.getContext(),
                file.absolutePath, FileUtil.buildSaveName(url, imageView.drawable is GifDrawable)
        )
    }
}
