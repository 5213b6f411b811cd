package com.talvetra.framework.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvetra.framework.utils.EmojiHelper;

/**
 * The text of a chat bubble. Its callers use it as a plain TextView (text, width, long press);
 * the emojis of the text show as their images.
 */
public class GifTextView extends AppCompatTextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(EmojiHelper.replaceEmojis(text, (int) getTextSize(), this), type);
    }
}
