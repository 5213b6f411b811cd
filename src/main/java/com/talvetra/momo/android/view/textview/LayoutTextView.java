package com.talvetra.momo.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text layout is read back by span touch handling (TextEllipsizer's expand span
 * finds the tapped offset through {@link #getLayout()}).
 */
public class LayoutTextView extends AppCompatTextView {

    public LayoutTextView(Context context) {
        super(context);
    }

    public LayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
