package com.talvetra.framework.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.image.FeedCutTransform
import unnamed.LoadListener

/**
 * One image request, built step by step and then loaded into a view or handed to its callback.
 * Size mode 1 loads the image at width x height; format 1 keeps the image as it is (an animated GIF);
 * a thumb url is shown while the image loads; the placeholder is a drawable or a colour.
 */
class ImageOptions {

    companion object {
        /** The options that callers share when they set nothing. */
        @JvmField
        val INSTANCE = ImageOptions()

        @JvmStatic
        fun create(): ImageOptions = ImageOptions()

        @JvmStatic
        fun newImageOptions(): ImageOptions = ImageOptions()

        @JvmStatic
        fun getInstance(): ImageOptions = INSTANCE

        @get:JvmName("sharedInstance")
        val instance: ImageOptions
            get() = INSTANCE
    }

    /** Told how the load goes. */
    var callback: LoadListener? = null

    private var width = 0
    private var height = 0
    private var sizeMode = 0
    private var format = 0
    private var thumbUrl: String? = null
    private var placeholderRes = 0
    private var placeholderColorRes = 0

    fun newRequest(): ImageOptions = ImageOptions()

    fun listener(listener: LoadListener?): ImageOptions = apply { callback = listener }

    fun loadCallback(listener: LoadListener?): ImageOptions = apply { callback = listener }

    fun width(width: Int): ImageOptions = apply { this.width = width }

    fun setWidth(width: Int): ImageOptions = width(width)

    fun resizeWidth(width: Int): ImageOptions = width(width)

    fun height(height: Int): ImageOptions = apply { this.height = height }

    fun setHeight(height: Int): ImageOptions = height(height)

    fun resizeHeight(height: Int): ImageOptions = height(height)

    fun sizeMode(mode: Int): ImageOptions = apply { sizeMode = mode }

    fun scaleType(mode: Int): ImageOptions = sizeMode(mode)

    fun type(mode: Int): ImageOptions = sizeMode(mode)

    fun setType(mode: Int): ImageOptions = sizeMode(mode)

    fun format(format: Int): ImageOptions = apply { this.format = format }

    fun thumbUrl(url: String?): ImageOptions = apply { thumbUrl = url }

    fun placeholder(res: Int): ImageOptions = apply { placeholderRes = res }

    fun setPlaceholder(res: Int): ImageOptions = placeholder(res)

    fun placeholderColor(colorRes: Int): ImageOptions = apply { placeholderColorRes = colorRes }

    fun placeHolderColorRes(colorRes: Int): ImageOptions = placeholderColor(colorRes)

    fun colorRes(colorRes: Int): ImageOptions = placeholderColor(colorRes)

    private fun placeholderDrawable(): Drawable? = when {
        placeholderColorRes != 0 -> ColorDrawable(DisplayUtil.getColor(placeholderColorRes))
        placeholderRes != 0 -> DisplayUtil.getDrawable(placeholderRes)
        else -> null
    }

    private fun request(imageView: ImageView?, url: String?): RequestBuilder<Drawable> {
        val manager = if (imageView != null) Glide.with(imageView) else Glide.with(DisplayUtil.getContext())
        var request = manager.load(url)
        val placeholder = placeholderDrawable()
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder)
        }
        if (sizeMode == 1 && width > 0 && height > 0) {
            request = request.override(width, height)
        }
        if (format == 1) {
            request = request.dontTransform()
        }
        if (!thumbUrl.isNullOrEmpty()) {
            request = request.thumbnail(manager.load(thumbUrl))
        }
        return request
    }

    /** Loads the image into the view; the callback hears each step. */
    fun load(imageView: ImageView, url: String?) {
        request(imageView, url).into(object : DrawableImageViewTarget(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onLoadStarted(placeholder)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                callback?.onResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onLoadFailed(errorDrawable)
            }
        })
    }

    /** Loads the image cut to width x height around the point (centerX, centerY) of the image. */
    fun load(imageView: ImageView, url: String?, centerX: Float, centerY: Float) {
        var request = request(imageView, url)
        if (format != 1) {
            request = request.transform(FeedCutTransform(url, centerX, centerY, width, height, imageView.scaleType))
        }
        request.into(imageView)
    }

    /** Loads the image for the callback alone, which puts it where it belongs. */
    fun load(url: String?) {
        into(request(null, url))
    }

    private fun into(request: RequestBuilder<Drawable>) {
        request.into(object : CustomTarget<Drawable>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                callback?.onLoadStarted(placeholder)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback?.onResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onLoadFailed(errorDrawable)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                callback?.onLoadCleared(placeholder)
            }
        })
    }

    /** A feed cell's image: loaded at the cell's size for the callback, cut around the focus point. */
    fun loadFeedImage(url: String?) {
        sizeMode = 1
        var request = request(null, url)
        val view = targetView
        if (view != null && format != 1) {
            request = request.transform(FeedCutTransform(url, focusX, focusY, width, height, view.scaleType))
        }
        into(request)
    }

    private var targetView: ImageView? = null
    private var focusX = 0f
    private var focusY = 0f

    fun loadType(mode: Int): ImageOptions = sizeMode(mode)

    /** The view the image is for: its scale type shapes the feed cut. */
    fun target(view: ImageView?): ImageOptions = apply { targetView = view }

    /** The point of the image (0..1 of each side) the feed cut keeps in view. */
    fun focus(x: Float, y: Float): ImageOptions = apply { focusX = x; focusY = y }
}
