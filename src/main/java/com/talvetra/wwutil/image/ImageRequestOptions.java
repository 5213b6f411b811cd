/*
 * Gives callers a builder-style options object whose chained calls keep the static type
 * ImageRequestOptions instead of the base class type. Each instance method calls the same-named
 * method on BaseImageOptions and casts what comes back, so the stored state and any logic stay in
 * the base class. Two kinds of static entry points sit on top of these methods. One kind builds a
 * fresh instance per call and applies a single setter. The other kind builds a preset once, keeps
 * it in a private static field, and hands back that same object on every later call.
 */
package com.talvetra.wwutil.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.q_2;

import com.bumptech.glide.load.l;

import unnamed.DownsampleMode;
import unnamed.BaseImageOptions;

/**
 * Typed wrapper around {@link BaseImageOptions}: every setter delegates to the base class
 * and narrows the result back to this type; the static helpers build new instances.
 */
public final class ImageRequestOptions extends BaseImageOptions implements Cloneable {
    /**
     * The six static fields hold lazily built presets, each filled by the static method of the
     * same name (for example circleCropOptions()). Java keeps fields and methods in separate
     * namespaces, so the matching names compile. Each field is null until its method first runs
     * and is never reset afterward.
     */
    private static ImageRequestOptions circleCropOptions;
    private static ImageRequestOptions optionalCircleCropOptions;
    private static ImageRequestOptions optionalFitCenterOptions;
    private static ImageRequestOptions dontAnimateOptions;
    private static ImageRequestOptions centerInsideOptions;
    private static ImageRequestOptions dontCacheOptions;

    /**
     * Every instance override below follows one pattern: call super, then cast the
     * BaseImageOptions result to ImageRequestOptions, so a chain like centerCrop().setPriority(p)
     * stays typed without casts at the call site.
     */
    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions applyTheme(@Nullable Resources.Theme theme) {
        // The cast compiles because ImageRequestOptions extends BaseImageOptions. It succeeds at
        // run time only when the object returned by super really is an ImageRequestOptions; any
        // other BaseImageOptions subtype would throw ClassCastException here.
        return (ImageRequestOptions) super.applyTheme(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> ImageRequestOptions onlyPerformAnimationOnce(@NonNull Class<T> cls, @NonNull l<T> lVar) {
        return (ImageRequestOptions) super.onlyPerformAnimationOnce(cls, lVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions applyOptions(@NonNull BaseImageOptions baseImageOptions) {
        return (ImageRequestOptions) super.applyOptions(baseImageOptions);
    }

    @Override
    @SafeVarargs
    @NonNull
    @CheckResult
    public final ImageRequestOptions applyTransforms(@NonNull l<Bitmap>... lVarArr) {
        // The varargs array is handed to super unchanged, so a call with no arguments passes an
        // empty array rather than null.
        return (ImageRequestOptions) super.applyTransforms(lVarArr);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float f) {
        return (ImageRequestOptions) super.setSizeMultiplier(f);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.setOverrideSize(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setFrame(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageRequestOptions) super.setFrame(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setCompressFormat(@NonNull Bitmap.CompressFormat bitmapCompressFormat) {
        return (ImageRequestOptions) super.setCompressFormat(bitmapCompressFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setPriority(@NonNull com.bumptech.glide.k kVar) {
        return (ImageRequestOptions) super.setPriority(kVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setDecodeFormat(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (ImageRequestOptions) super.setDecodeFormat(decodeFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.i iVar) {
        return (ImageRequestOptions) super.setDiskCacheStrategy(iVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setOption(@NonNull com.bumptech.glide.load.f fVar) {
        return (ImageRequestOptions) super.setOption(fVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> ImageRequestOptions setOptionValue(@NonNull com.bumptech.glide.load.h<T> hVar, @NonNull T t) {
        return (ImageRequestOptions) super.setOptionValue(hVar, t);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setTransformation(@NonNull l<Bitmap> lVar) {
        return (ImageRequestOptions) super.setTransformation(lVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setResourceClass(@NonNull Class<?> cls) {
        return (ImageRequestOptions) super.setResourceClass(cls);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> ImageRequestOptions setTransformationForClass(@NonNull Class<T> cls, @NonNull l<T> lVar) {
        return (ImageRequestOptions) super.setTransformationForClass(cls, lVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setDownsample(@NonNull DownsampleMode downsampleMode) {
        return (ImageRequestOptions) super.setDownsample(downsampleMode);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setDuration(@IntRange(from = 0) int i) {
        return (ImageRequestOptions) super.setDuration(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setUseAnimation(boolean z) {
        return (ImageRequestOptions) super.setUseAnimation(z);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setPlaceholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.setPlaceholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions addTransformation(@NonNull l<Bitmap> lVar) {
        return (ImageRequestOptions) super.addTransformation(lVar);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setIsMemoryCacheable(boolean z) {
        return (ImageRequestOptions) super.setIsMemoryCacheable(z);
    }

    /**
     * Covariant override of clone(): the class implements Cloneable, and the cast narrows the base
     * result so copies can be chained like any other call.
     */
    @Override
    @CheckResult
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setFallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.setFallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setOnlyRetrieveFromCache(boolean z) {
        return (ImageRequestOptions) super.setOnlyRetrieveFromCache(z);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setErrorDrawable(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.setErrorDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setSkipMemoryCache(boolean z) {
        return (ImageRequestOptions) super.setSkipMemoryCache(z);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setPlaceholderResource(@q_2 int i) {
        return (ImageRequestOptions) super.setPlaceholderResource(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setErrorResource(@q_2 int i) {
        return (ImageRequestOptions) super.setErrorResource(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setFallbackResource(@q_2 int i) {
        return (ImageRequestOptions) super.setFallbackResource(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setTimeout(int i) {
        return (ImageRequestOptions) super.setTimeout(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions setQuality(@IntRange(from = 0, to = 100) int i) {
        return (ImageRequestOptions) super.setQuality(i);
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final ImageRequestOptions dontCache() {
        return (ImageRequestOptions) super.dontCache();
    }

    @Override
    @NonNull
    public final ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    /**
     * Each static factory from here on follows one pattern: it creates a new default instance and
     * applies one final instance setter. For example, withOverrideSize(100, 200) yields the same
     * setup as new ImageRequestOptions().setOverrideSize(100, 200), and every call returns a
     * distinct object.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions setSizeMultiplierStatic(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new ImageRequestOptions().setSizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return new ImageRequestOptions().setDiskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withPriority(@NonNull com.bumptech.glide.k priority) {
        return new ImageRequestOptions().setPriority(priority);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withPlaceholder(@Nullable Drawable placeholder) {
        return new ImageRequestOptions().setPlaceholder(placeholder);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withPlaceholderResource(@q_2 int placeholderResourceId) {
        return new ImageRequestOptions().setPlaceholderResource(placeholderResourceId);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withErrorDrawable(@Nullable Drawable errorDrawable) {
        return new ImageRequestOptions().setErrorDrawable(errorDrawable);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withFallbackResource(@q_2 int fallbackId) {
        return new ImageRequestOptions().setFallbackResource(fallbackId);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new ImageRequestOptions().setSkipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withOverrideSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // Both dimensions are documented as non-negative, and they reach setOverrideSize in width,
        // height order.
        return new ImageRequestOptions().setOverrideSize(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withTimeout(@IntRange(from = 0) int timeoutInMs) {
        return new ImageRequestOptions().setTimeout(timeoutInMs);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withOption(@NonNull com.bumptech.glide.load.f option) {
        return new ImageRequestOptions().setOption(option);
    }

    /**
     * As with the instance method, T makes the compiler match the value to the key's type
     * parameter.
     */
    @CheckResult
    @NonNull
    public static <T> ImageRequestOptions withOptionValue(@NonNull com.bumptech.glide.load.h<T> key, @NonNull T value) {
        return new ImageRequestOptions().setOptionValue(key, value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new ImageRequestOptions().setResourceClass(resourceClass);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withDecodeFormat(@NonNull com.bumptech.glide.load.b format) {
        return new ImageRequestOptions().setDecodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withFrame(@IntRange(from = 0) long frameTimeMicros) {
        return new ImageRequestOptions().setFrame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withDownsample(@NonNull DownsampleMode downsampleMode) {
        return new ImageRequestOptions().setDownsample(downsampleMode);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withDuration(@IntRange(from = 0) int duration) {
        return new ImageRequestOptions().setDuration(duration);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withQuality(@IntRange(from = 0, to = 100) int imageQuality) {
        return new ImageRequestOptions().setQuality(imageQuality);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return new ImageRequestOptions().setCompressFormat(compressFormat);
    }

    /**
     * Lazily built preset: the first call creates an instance, applies optionalFitCenter(), calls
     * autoClone() on it, and stores the result. Every later call returns that same stored object
     * instead of a new one.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions optionalFitCenterOptions() {
        // The null check is what limits building to the first call. Once the field is set, the
        // preset is never rebuilt during the life of the class.
        if (optionalFitCenterOptions == null) {
            optionalFitCenterOptions = new ImageRequestOptions().optionalFitCenter().autoClone();
        }
        return optionalFitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new ImageRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions dontAnimateOptions() {
        // Same lazy pattern: built from dontAnimate() and autoClone() on the first call, then
        // shared by all callers.
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new ImageRequestOptions().dontAnimate().autoClone();
        }
        return dontAnimateOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions circleCropOptions() {
        // Built from circleCrop() on first use; every caller afterward receives the identical
        // stored instance.
        if (circleCropOptions == null) {
            circleCropOptions = new ImageRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Not cached, unlike the presets around it: each call builds a new instance with the given
     * transformation set through setTransformation.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions applyTransformation(@NonNull l<Bitmap> transformation) {
        return new ImageRequestOptions().setTransformation(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions optionalCircleCropOptions() {
        // The optional variant of circle crop is built and stored on the first call, and that
        // stored object is reused on every later call.
        if (optionalCircleCropOptions == null) {
            optionalCircleCropOptions = new ImageRequestOptions().optionalCircleCrop().autoClone();
        }
        return optionalCircleCropOptions;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions dontCacheOptions() {
        // Last of the cached presets, built from dontCache() and autoClone() on the first call.
        // Because callers share this object, anything they chain on it starts from the shared
        // instance.
        if (dontCacheOptions == null) {
            dontCacheOptions = new ImageRequestOptions().dontCache().autoClone();
        }
        return dontCacheOptions;
    }
}
