package com.talvetra.framework.view.edittext;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talvetra.momo.android.view.BaseImageSpan;

/**
 * An emoji drawn from its image file at size x size pixels in place of its code in the text.
 */
public class EmojiImageSpan extends BaseImageSpan {

    private final Context context;
    private final String path;
    private final int size;
    private Drawable.Callback drawableCallback;

    /**
     * @param alignBaseline true to sit the emoji on the text's baseline, false on the line's bottom
     */
    public EmojiImageSpan(Context context, String path, int size, boolean alignBaseline) {
        super(alignBaseline ? ALIGN_BASELINE : ALIGN_BOTTOM);
        this.context = context;
        this.path = path;
        this.size = size;
    }

    /** Told when the emoji's drawable needs to be drawn again. */
    public void setDrawableCallback(Drawable.Callback callback) {
        drawableCallback = callback;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = new BitmapDrawable(context.getResources(), path);
        drawable.setBounds(0, 0, size, size);
        drawable.setCallback(drawableCallback);
        return drawable;
    }
}
