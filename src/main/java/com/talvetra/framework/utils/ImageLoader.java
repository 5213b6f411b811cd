/*
 * Loads images into ImageViews and listener callbacks through Glide, always using the application
 * context, and decodes local files down to a bounding box with EXIF-based rotation. The display
 * and rounded-loading methods store the requested URL in the view tag under VIEW_TAG_KEY before
 * starting a request. Their targets compare that tag when a result arrives and skip results that
 * belong to an older URL. They clear the tag when a load fails or is cleared. When ImageOptions
 * are given, they replace the placeholder and animation arguments and choose a circle-crop or
 * rounded-corner transform. Paths under the external storage root are loaded as Files without disk
 * caching, and a weak-reference map keyed by URL and size holds decoded drawables for
 * getCachedDrawable.
 */
package com.talvetra.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.utils.image.ImageLoadCallback;
import com.talvetra.momo.android.view.CircleImageView;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.image.CircleCropTransform;
import com.talvetra.wwutil.image.CornerType;
import com.talvetra.wwutil.image.FeedCutTransform;
import com.talvetra.wwutil.image.LocalCutTransform;
import com.talvetra.wwutil.image.RoundedTransformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.LoadListener;
import unnamed.Logger;

public class ImageLoader {

    private static final String TAG = "WowoImageload";
    /**
     * Holds weak references keyed by "url&width&height"; entries are never removed, only
     * overwritten once their drawable has been collected. Only getCachedDrawable reads or writes
     * it.
     */
    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

    /**
     * Evaluated once when the class loads; any URL starting with this prefix is treated as a local
     * file by display and loadBitmapWithFallback.
     */
    private static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The view tag under this key holds the URL a view was last asked to show, and it is what
     * makes late results for an earlier URL detectable.
     */
    private static final int VIEW_TAG_KEY = R.id.image_view_tag_id;
    private static final String GIF_SUFFIX = ".gif";

    /**
     * Shape ROUND selects a circle crop and ignores radius; every other shape uses radius in a
     * rounded-corner transform. When options are passed, placeholderRes and animate replace the
     * caller's placeholder and animate arguments.
     */
    public static class ImageOptions {
        public final CornerType shape;
        public final int radius;
        public int placeholderRes;
        public int animate;

        public ImageOptions(CornerType shape, int radius) {
            // The -1 defaults mean no placeholder and no animation, and they override whatever
            // placeholder or animate values the display overloads were given.
            this(shape, radius, -1, -1);
        }

        public ImageOptions(CornerType shape, int radius, int placeholderRes, int animate) {
            this.shape = shape;
            this.radius = radius;
            this.placeholderRes = placeholderRes;
            this.animate = animate;
        }
    }

    /**
     * Every overload down to the nine-argument display funnels into it, passing -1 for "no
     * placeholder / no animation" and, through the seven-argument version, 0×0 for "no size
     * override".
     */
    public static void display(Context context, ImageView iv, String url) {
        display(context, iv, url, -1, -1, null, null);
    }

    public static void display(Context context, ImageView iv, String url, ImageCallback callback) {
        display(context, iv, url, -1, -1, callback, null);
    }

    public static void display(Context context, ImageView iv, String url, ImageOptions options) {
        display(context, iv, url, -1, -1, null, options);
    }

    public static void display(Context context, ImageView iv, String url, ImageOptions options, int placeholder) {
        display(context, iv, url, placeholder, -1, null, options);
    }

    public static void displayWithPlaceholder(Context context, ImageView iv, String url, int placeholder) {
        display(context, iv, url, placeholder, -1, null, null);
    }

    public static void displayWithSize(Context context, ImageView iv, String url, int placeholder, int animate) {
        display(context, iv, url, placeholder, animate, null, null);
    }

    public static void display(Context context, ImageView iv, String url, ImageCallback callback, ImageOptions options) {
        display(context, iv, url, -1, -1, callback, options);
    }

    public static void display(Context context, ImageView iv, String url, int placeholder, int animate, ImageCallback callback) {
        display(context, iv, url, placeholder, animate, callback, null);
    }

    public static void display(Context context, ImageView iv, String url, int placeholder, int animate, ImageCallback callback, ImageOptions options) {
        display(context, iv, url, 0, 0, placeholder, animate, callback, options);
    }

    /**
     * Builds one Glide request from the URL and the options, records the URL in the view tag, and
     * loads into a custom ImageViewTarget. That target feeds the callback and drops results whose
     * URL no longer matches the tag.
     */
    public static void display(Context context, ImageView iv, String url, int width, int height, int placeholder, int animate, ImageCallback callback, ImageOptions options) {
        // 始终使用应用级Context
        context = WowoAppHelper.getContext();

        // Because the argument was overwritten above, the caller's context is never used; a null
        // application context or view ends the call silently, and the callback is not invoked.
        if (context == null || iv == null) {
            return;
        }

        // 如果设置了options, 那么传进来的placeholder和animate就不管了, 用ImageOption的值
        if (options != null) {
            placeholder = options.placeholderRes;
        }
        if (options != null) {
            animate = options.animate;
        }

        RequestBuilder<Drawable> request;
        // An empty or null URL does not return early; it still goes to Glide via load(url), unlike
        // the loadBitmap methods, which report an error instead.
        if (!TextUtils.isEmpty(url)) {
            // A path like SD_ROOT_PATH + "/DCIM/a.jpg" is loaded as a File and skips the disk
            // cache; any other string goes to Glide unchanged.
            if (url.startsWith(SD_ROOT_PATH)) {
                request = Glide.with(context).load(new File(url));
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else {
                request = Glide.with(context).load(url);
            }
        } else {
            request = Glide.with(context).load(url);
        }

        // A positive placeholder wins; otherwise a CircleImageView gets the default avatar icon,
        // and other views get none. Options built with the two-argument constructor leave
        // placeholder at -1, so circle views still fall back to the avatar.
        if (placeholder > 0) {
            request.placeholder(placeholder);
        } else if (iv instanceof CircleImageView) {
            request.placeholder(R.drawable.icon_avatar_s);
        }

        // Only a positive animate value keeps Glide's default transition; 0 or -1 disables it.
        if (animate <= 0) {
            request.dontAnimate();
        }

        // The override applies only when both sides are positive; the display overloads pass 0×0,
        // so they load at Glide's default target size.
        if (width > 0 && height > 0) {
            request.override(width, height);
        }

        // 设置tag
        iv.setTag(VIEW_TAG_KEY, url);

        if (options != null && options.shape == CornerType.ROUND) {
            request.transform(new CircleCropTransform());
        } else if (options != null) {
            request.transform(new RoundedTransformation(options.radius, options.shape));
        }

        request.into(new ImageViewTarget(iv) {

            @Override
            protected void setResource(Object resource) {
                Object tag = iv.getTag(VIEW_TAG_KEY);
                Logger.debug("WowoImageload into", "-------setResource---    tag " + tag + "    url:" + url + "   resource: " + resource);
                // The callback runs before the stale-tag check, so it receives the bitmap even
                // when the view has since been bound to another URL. Drawables other than
                // BitmapDrawable reach it as null, and the boolean it returns is ignored.
                if (callback != null) {
                    if (resource instanceof Bitmap) {
                        callback.onBitmapReady((Bitmap) resource);
                    } else if (resource instanceof BitmapDrawable) {
                        callback.onBitmapReady(((BitmapDrawable) resource).getBitmap());
                    } else {
                        callback.onBitmapReady(null);
                    }
                }

                // view已绑定其他url时不再显示
                if (tag != null && !tag.equals(url)) {
                    return;
                }

                // Any resource that is neither a Bitmap nor a Drawable clears the view completely.
                if (resource instanceof Bitmap) {
                    iv.setImageBitmap((Bitmap) resource);
                } else if (resource instanceof Drawable) {
                    iv.setImageDrawable((Drawable) resource);
                } else {
                    iv.setImageDrawable(null);
                    iv.setImageBitmap(null);
                }
                Logger.debug("WowoImageload", "-------loadImageonSuccess---" + url);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Logger.debug("WowoImageload into", "-------onLoadFailed--- ");
                // Nulling the tag on failure means a later setResource on this view sees no tag
                // and is accepted whatever its URL.
                if (iv.getTag(VIEW_TAG_KEY) != null) {
                    iv.setTag(VIEW_TAG_KEY, null);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                Logger.debug("WowoImageload into", "-------onLoadCleared--- ");
                if (iv.getTag(VIEW_TAG_KEY) != null) {
                    iv.setTag(VIEW_TAG_KEY, null);
                }
            }

        });

    }

    /**
     * Loads a drawable for a listener rather than a view, so no tag check happens. If the primary
     * URL fails and fallbackUrl is non-empty, Glide runs the fallback request before reporting
     * failure.
     */
    public static void loadBitmapWithFallback(String url, String fallbackUrl, int width, int height, int placeholderRes, int animate, ImageOptions options, LoadListener listener) {
        Context context = WowoAppHelper.getContext();
        if (context == null)
            return;

        if (options != null) {
            placeholderRes = options.placeholderRes;
        }
        if (options != null) {
            animate = options.animate;
        }

        RequestBuilder<Drawable> request;
        // The request is first built from the raw URL; a local path then replaces it with a File
        // request, and the builder from this line is discarded.
        request = Glide.with(context).load(url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(SD_ROOT_PATH)) {
                request = Glide.with(context).load(new File(url));
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (url.endsWith(GIF_SUFFIX)) {
                request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
        }

        if (placeholderRes > 0) {
            request.placeholder(placeholderRes);
        }

        if (animate <= 0) {
            request.dontAnimate();
        }

        // The override is applied when both sides are positive or both are negative, for example
        // Integer.MIN_VALUE twice, which Glide treats as original size. Mixed signs or zeros leave
        // the size to Glide.
        if (width > 0 && height > 0) {
            request.override(width, height);
        } else if (width < 0 && height < 0) {
            request.override(width, height);
        }

        if (options != null && options.shape == CornerType.ROUND) {
            request.transform(new CircleCropTransform());
        } else if (options != null) {
            request.transform(new RoundedTransformation(options.radius, options.shape));
        }

        // The fallback is a plain load, without this request's placeholder, override or transform.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            request.error(Glide.with(context).load(fallbackUrl));
        }

        request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Logger.debug("jdoe", "---------" + url);
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadStarted(placeholder);
                }
            }
        });
    }

    /**
     * Zero width, height and placeholder mean no size override and no placeholder.
     */
    public static void loadBitmap(String url, final ImageLoadCallback callback) {
        loadBitmapWithSize(url, 0, 0, 0, callback);
    }

    public static void loadBitmapWithSize(String url, int width, int height, int placeHolderRes, final ImageLoadCallback callback) {
        Context context = WowoAppHelper.getContext();
        // Errors are reported by passing a new NullPointerException to the callback, not by
        // throwing. A null callback makes the call a silent no-op.
        if (context == null) {
            if (callback != null)
                callback.onError(new NullPointerException("context is null"));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback != null)
                callback.onError(new NullPointerException("url is null"));
            return;
        }

        // Unlike display, a local path is not turned into a File here; the string goes to Glide as
        // is.
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeHolderRes > 0) {
            request.placeholder(placeHolderRes);
        }
        if (width > 0 && height > 0) {
            request.override(width, height);
        }

        request.into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (callback != null) {
                    // Only BitmapDrawable results reach onSuccess; any other drawable type ends
                    // the load with neither onSuccess nor onError.
                    if (resource instanceof BitmapDrawable) {
                        callback.onSuccess(((BitmapDrawable) resource).getBitmap());
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    // Failure carries a null exception, so onError implementations must accept
                    // null.
                    callback.onError((Exception) null);
                }
            }
        });
    }

    /**
     * Returns a drawable for a URL at a given size, reusing a still-reachable cached instance and
     * decoding synchronously on the calling thread otherwise.
     */
    public static Drawable getCachedDrawable(Context context, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // For example, "a.jpg" at 100×200 becomes the key "a.jpg&100&200", so the same URL at
        // different sizes is cached separately.
        String key = url + "&" + width + "&" + height;
        Drawable drawable = null;
        if (CollectionUtils.containsKey(drawableCache, key)) {
            // The entry can exist while its drawable has already been collected; in that case the
            // code decodes again and replaces the entry below.
            drawable = drawableCache.get(key).get();
            if (drawable != null) {
                return drawable;
            }
        }

        Bitmap bitmap = BitmapHelper.decodeSampledBitmap(url, width, height);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (drawableCache != null) {
            drawableCache.put(key, new WeakReference<>(drawable));
        }
        return drawable;
    }

    /**
     * Decodes a file so that it fits inside maxWidth×maxHeight while keeping its aspect ratio,
     * then rotates it by its EXIF orientation. Images already inside the box are decoded at full
     * size, not enlarged.
     */
    public static Bitmap decodeSampledBitmap(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 先测量大小
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int scale = 1;
        // For a 4000×3000 image and a 1000×1000 box, scale rises 1→2→3→4 and stops at 4, where
        // 1000 and 750 both fit. If the bounds cannot be read, BitmapFactory reports -1 sizes, the
        // loop never runs, and the plain decode below returns null.
        while ((options.outWidth / scale > maxWidth) || (options.outHeight / scale > maxHeight)) {
            scale++;
        }

        Bitmap newBitmap = null;
        if (scale > 1) {
            // 如果发现太大，缩放，直接太小恢复到原始
            scale--;

            // Decrementing the 4 from the example leaves 3. BitmapFactory rounds inSampleSize down
            // to a power of two, so the image is sampled by 2 to 2000×1500, still at least as
            // large as the box, and the exact fit is done by scaling.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;

            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            // A failed decode returns null without EXIF handling.
            if (bmp == null) {
                return null;
            }

            // 缩放比,由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();

            // From 2000×1500 into 1000×1000: sx = 2.0 and sy = 1.5, so the width limits and the
            // output is 1000×750. The larger ratio always decides, so both sides end up inside the
            // box.
            double sx = (double) bw / (double) maxWidth;
            double sy = (double) bh / (double) maxHeight;
            double scaleX = 0, scaleY = 0;
            if (sx < sy) {
                scaleY = (double) maxHeight;
                scaleX = (double) maxHeight / (double) bh * bw;
            } else {
                scaleX = (double) maxWidth;
                scaleY = (double) maxWidth / (double) bw * bh;
            }
            // 得到新的图片
            newBitmap = Bitmap.createScaledBitmap(bmp, Math.round((float) scaleX), Math.round((float) scaleY), true);
            // The sampled bitmap is recycled once the scaled copy exists.
            bmp.recycle();
            System.gc();
        } else {
            // 如果没发现太大，直接转换
            newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        // Both branches pass through the rotation, which returns null unchanged.
        return rotateByExif(newBitmap, file);
    }

    public static Bitmap decodeSampledBitmapFromPath(String path, int maxWidth, int maxHeight) {
        File file = new File(path);
        return decodeSampledBitmap(file, maxWidth, maxHeight);
    }

    /**
     * Rotates by the angle read from the file's EXIF data. When it rotates, it recycles the input
     * and returns a new bitmap, so callers must use only the returned bitmap.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }

        try {
            int exif = readExifRotation(file.getAbsolutePath());
            // An angle of 0 covers no tag, normal orientation and the mirrored codes, so the same
            // bitmap is returned.
            if (exif == 0) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(exif);

            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return newBitmap;
        } catch (IOException exep) {
            return bitmap;
        }
    }


    /**
     * Loads a local file cropped and rotated by LocalCutTransform. Exif is passed to the transform
     * negated, and Glide binds the result directly to the view, with no URL tag.
     */
    public static void loadRegion(ImageView imageView, String file, android.graphics.Rect rect, int rotate, int exif, int placeholder) {
        Context context = WowoAppHelper.getContext();
        if (context == null || imageView == null || TextUtils.isEmpty(file)) {
            return;
        }

        // The fixed 1000×1333 override and RGB_565, at 2 bytes per pixel against 4 for ARGB_8888,
        // bound memory. The decoded result is cached on disk along with the source.
        Glide.with(context).load(new File(file))
                .transform(new LocalCutTransform(rect, file, rotate, -exif))
                .override(1000, 1333)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * 加载圆角图片。
     *
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomLeft  左下角
     * @param bottomRight 右下角
     */
    public static void loadRounded(ImageView iv, String url, int placeholder, float topLeft, float topRight,
                                   float bottomLeft, float bottomRight) {
        Context context = WowoAppHelper.getContext();
        if (context == null || iv == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The tag is written before the request starts so that a result for an earlier URL on this
        // view can be recognised and dropped.
        iv.setTag(VIEW_TAG_KEY, url);

        // An override of Integer.MIN_VALUE on both sides asks Glide for the original size. The
        // bottom corners are cast to int, so 12.7 becomes 12, while the top corners stay floats.
        Glide.with(context).load(url)
                .dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .apply(new RequestOptions().transform(new FeedCutTransform(url, topLeft, topRight, (int) bottomLeft, (int) bottomRight, iv.getScaleType())))
                .placeholder(placeholder)
                .into(new ImageViewTarget(iv) {

                    @Override
                    protected void setResource(Object resource) {
                        Object tag = iv.getTag(VIEW_TAG_KEY);
                        // The same stale-result check as display, but with no callback, so stale
                        // results are simply ignored.
                        if (tag != null && !tag.equals(url)) {
                            return;
                        }

                        if (resource instanceof Bitmap) {
                            iv.setImageBitmap((Bitmap) resource);
                        } else if (resource instanceof Drawable) {
                            iv.setImageDrawable((Drawable) resource);
                        } else {
                            iv.setImageDrawable(null);
                            iv.setImageBitmap(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (iv.getTag(VIEW_TAG_KEY) != null) {
                            iv.setTag(VIEW_TAG_KEY, null);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (iv.getTag(VIEW_TAG_KEY) != null) {
                            iv.setTag(VIEW_TAG_KEY, null);
                        }
                    }
                });
    }


    /**
     * 加载圆角图片
     * @param imageView  作用于此view上
     * @param placeholder 默认图，可为0
     * @param listener  加载监听，可为null
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomLeft  左下角
     * @param bottomRight 右下角
     */
    public static void loadRoundedWithListener(ImageView imageView, LoadListener listener, String url, int placeholder, float topLeft, float topRight,
                                               float bottomLeft, float bottomRight) {
        // Same request as loadRounded, but this target never places the final image on the view
        // itself. The resource goes only to the listener, which must show it.
        Context context = WowoAppHelper.getContext();

        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .apply(new RequestOptions().transform(new FeedCutTransform(url, topLeft, topRight, (int) bottomLeft, (int) bottomRight, imageView.getScaleType())))
                .placeholder(placeholder);

        // The tag is set after the builder is made but before into(), so it is in place before any
        // result can arrive.
        imageView.setTag(VIEW_TAG_KEY, url);

        request.into(new ImageViewTarget(imageView) {

            @Override
            protected void setResource(Object o) {
                Object tag = imageView.getTag(VIEW_TAG_KEY);
                if (tag != null && !tag.equals(url)) {
                    return;
                }

                // Resources that are not Drawables, and stale results for an older URL, are not
                // forwarded.
                if(listener != null && o instanceof Drawable){
                    listener.onResourceReady((Drawable)o);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The tag is cleared before the listener is told, so a listener that starts a new
                // load can set a fresh tag.
                super.onLoadFailed(errorDrawable);
                if (imageView.getTag(VIEW_TAG_KEY) != null) {
                    imageView.setTag(VIEW_TAG_KEY, null);
                }

                if(listener != null){
                    listener.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                if (imageView.getTag(VIEW_TAG_KEY) != null) {
                    imageView.setTag(VIEW_TAG_KEY, null);
                }

                // Clearing reports the placeholder through onLoadCleared as well.
                if(listener != null){
                    listener.onLoadCleared(placeholder);
                }
            }

        });

    }

    /**
     * Callback for display: it receives a Bitmap, or null for other drawable types, before the
     * stale-URL check. Display ignores the boolean it returns.
     */
    public static interface ImageCallback {
        public abstract boolean onBitmapReady(Bitmap bmp);

        public abstract void onDone();
    }

    /**
     * Maps the EXIF orientation codes 3, 6 and 8 to 180, 90 and 270 degrees; a missing tag
     * defaults to 1, and it and every other code, including the mirrored ones, give 0. IOException
     * from opening the file propagates to the caller.
     */
    public static int readExifRotation(String filePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(filePath);
        int ori = exifInterface.getAttributeInt("Orientation", 1);
        switch (ori) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
        }
        return 0;
    }

}
