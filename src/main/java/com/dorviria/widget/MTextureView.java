package com.dorviria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The TextureView the render and record views build on.
 */
public class MTextureView extends TextureView {
    public MTextureView(Context context) {
        super(context);
    }

    public MTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
