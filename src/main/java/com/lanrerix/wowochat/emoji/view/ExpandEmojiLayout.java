package com.lanrerix.wowochat.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.framework.view.edittext.gifsupport.GifEditText;

import unnamed.IExpendPanel;

/**
 * The chat's emoji panel: it writes into the chat's input box and reports to the input panel
 * that hosts it.
 */
public class ExpandEmojiLayout extends FrameLayout {

    private GifEditText gifEditText;
    private IExpendPanel expandPanel;

    public ExpandEmojiLayout(Context context) {
        super(context);
    }

    public ExpandEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandEmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifEditText(GifEditText gifEditText) {
        this.gifEditText = gifEditText;
    }

    public void setExpandPanelController(IExpendPanel expandPanel) {
        this.expandPanel = expandPanel;
    }
}
