package com.talvetra.momo.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * getDrawable prefers a drawable given at construction, then a uri, then a resource id.
 */
public class ImageSpan extends BaseImageSpan {
    private Drawable drawable;
    private Uri uri;
    private int resourceId;
    private Context context;
    private String source;

    /**
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(int verticalAlignment) {
        super(verticalAlignment);
    }

    /**
     * @param dynamicDrawable An Drawable object used as a placeholder.
     */
    public ImageSpan(Drawable dynamicDrawable) {
        this(dynamicDrawable, 0);
    }

    /**
     * @param dynamicDrawable An Drawable object used as a placeholder.
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(Drawable dynamicDrawable, int verticalAlignment) {
        super(verticalAlignment);
        drawable = dynamicDrawable;
    }

    public ImageSpan(Context context, Bitmap bitmap) {
        this(context, bitmap, 0);
    }

    /**
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        // With a context the drawable takes the resources' density. The null path comes only from
        // the deprecated Bitmap constructors.
        drawable = context != null ? new BitmapDrawable(context.getResources(), bitmap)
                : new BitmapDrawable(bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // An unknown intrinsic size (-1) is clamped to 0 so the bounds are never negative.
        drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
    }

    @Deprecated
    public ImageSpan(Bitmap b) {
        this(null, b, 0);
    }

    /**
     * @param verticalAlignment vertical alignment of the image.
     */
    @Deprecated
    public ImageSpan(Bitmap b, int verticalAlignment) {
        this(null, b, verticalAlignment);
    }

    /**
     * @param dynamicDrawable An Drawable object used as a placeholder.
     * @param source Uri for dynamic image.
     */
    public ImageSpan(Drawable dynamicDrawable, String source) {
        this(dynamicDrawable, source, 0);
    }

    /**
     * @param dynamicDrawable An Drawable object used as a placeholder.
     * @param source Uri for dynamic image.
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(Drawable dynamicDrawable, String source, int verticalAlignment) {
        super(verticalAlignment);
        drawable = dynamicDrawable;
        this.source = source;
    }

    /**
     * @param context Your context.
     * @param uri Uri for dynamic image.
     */
    public ImageSpan(Context context, Uri uri) {
        this(context, uri, 0);
    }

    /**
     * @param context Your context.
     * @param uri Uri for dynamic image.
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        this.uri = uri;
        // uri must not be null here, because toString is called on it.
        source = uri.toString();
    }

    /**
     * @param resourceId An Drawable resourceId used as a placeholder.
     */
    public ImageSpan(Context context, int resourceId) {
        this(context, resourceId, 0);
    }

    /**
     * @param context Your context.
     * @param resourceId An Drawable resourceId used as a placeholder.
     * @param verticalAlignment vertical alignment of the image.
     */
    public ImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Returns null when the cached drawable can't be created for lack of memory.
     */
    @Override
    protected Drawable getCachedDrawable() {
        try{
            // OutOfMemoryError is swallowed, so callers must handle a null drawable.
            return super.getCachedDrawable();
        }catch(OutOfMemoryError e){
        }
        return null;
    }

    /**
     * Loads the image from the drawable, uri or resource given at construction.
     *
     * @return The loaded Drawable instance.
     */
    @Override
    public Drawable getDrawable() {
        Drawable d = null;

        // A construction-time drawable wins. The source-string constructors never set uri, so
        // their source is only returned by getSource.
        if (drawable != null) {
            d = drawable;
        } else if (uri != null) {
            // The uri is decoded again on every call and needs a non-null context.
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                d = new BitmapDrawable(context.getResources(), bitmap);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                is.close();
            } catch (Throwable t) {
                Log.e("sms", "Failed to loaded content " + uri, t);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // The alignment-only and null-drawable constructors also reach this path with context
            // null or resourceId 0. The exception is caught and null is returned.
            try {
                d = context.getResources().getDrawable(resourceId);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Throwable t) {
                Log.e("sms", "Unable to find resource: " + resourceId);
            }
        }

        return d;
    }

    /**
     * Returns the source string that was saved during construction.
     *
     * @return The source string that was saved during construction.
     */
    public String getSource() {
        return source;
    }
}
