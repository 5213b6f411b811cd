/*
 * Lets the user type a text sticker and choose its colors, then hands the result to an
 * OnTextSubmitListener as a new or updated TextItem. The color group works in one of two modes
 * held in useTextColor: in text mode a checked color becomes the text color, and in background
 * mode it becomes bgColor and the whole text is restyled with a PaddingBackgroundColorSpan. To
 * edit an existing item, call setTextItem before show; onStart then loads that item into the
 * views. dismiss resets the item, mode and background, so a later show without an item starts
 * empty in text mode.
 */
package com.talvetra.wowox.imageedit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.talvetra.framework.utils.KeyboardUtil;
import com.talvetra.wowox.R;
import com.talvetra.wowox.imageedit.view.IMGColorGroup;

import unnamed.PaddingBackgroundColorSpan;
import unnamed.TextItem;

/**
 * 图片贴字对话框
 */
public class IMGTextEditDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private IMGColorGroup colorGroup;

    /**
     * Item being edited. Null means submit creates a new TextItem. dismiss clears it.
     */
    private TextItem textItem;

    private OnTextSubmitListener listener;

    private EditText editText;

    private ImageView colorModeIcon;

    /**
     * True while color picks set the text color, false while they set the background color.
     */
    private boolean useTextColor = true;

    /**
     * Text the watcher last restyled. applyTextStyle calls setText, which fires afterTextChanged
     * again; matching this value is what stops that second call from restyling endlessly.
     */
    private String lastText;

    /**
     * Background color used in background mode. 0 means none has been chosen yet.
     */
    private int bgColor = 0;

    private Activity activity;

    /**
     * Kept so onStart can remove the watcher added on an earlier show before adding a new one,
     * leaving only one attached.
     */
    private TextWatcher textWatcher;

    public interface OnTextSubmitListener {
        void onTextAdded(TextItem textItem);

        void onTextUpdated(TextItem textItem);
    }

    public IMGTextEditDialog(Activity context, OnTextSubmitListener listener) {
        super(context, R.style.ImageTextDialog);
        this.activity = context;
        setContentView(R.layout.image_text_dialog);
        this.listener = listener;
        // The content view is already set, so the window can be stretched to fill the screen in
        // both directions.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorGroup = findViewById(R.id.cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        editText = findViewById(R.id.et_text);
        colorModeIcon = findViewById(R.id.colorMode);
        colorModeIcon.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An item given through setTextItem is loaded for editing. A nonzero background color
        // switches to background mode and restyles the text.
        if (textItem != null) {
            editText.setText(textItem.getText());
            editText.setTextColor(textItem.getColor());
            if (textItem.getBackgroundColor() != 0) {
                useTextColor = false;
                bgColor = textItem.getBackgroundColor();
                applyTextStyle(bgColor, textItem.getText());
                colorModeIcon.setImageResource(R.drawable.ic_edit_text_bg_color);
            }
            // Places the cursor after the loaded text.
            if (!textItem.isEmpty()) {
                editText.setSelection(editText.length());
            }
        } else {
            editText.setText("");
            editText.setTextColor(Color.WHITE);
        }
        // Checks the swatch that matches the current mode: the text color in text mode, bgColor
        // otherwise.
        colorGroup.setCheckColor(useTextColor ? editText.getCurrentTextColor() : bgColor);
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns without restyling in text mode, or when the text equals what was last
                // styled. Empty text is not skipped here, but applyTextStyle ignores it.
                if ((!TextUtils.isEmpty(s.toString()) && TextUtils.equals(s.toString(), lastText)) || useTextColor) {
                    return;
                }
                lastText = s.toString();
                applyTextStyle(bgColor, s.toString());
            }
        });
        KeyboardUtil.showKeyboard(activity, editText);
    }

    public void setTextItem(TextItem item) {
        this.textItem = item;
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_done) {
            submit();
        } else if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (R.id.colorMode == vId) {
            useTextColor = !useTextColor;
            if (useTextColor) {
                // Leaving background mode restyles the text with a transparent background span
                // rather than removing the span.
                applyTextStyle(Color.TRANSPARENT, editText.getText().toString());
                colorGroup.setCheckColor(editText.getCurrentTextColor());
                colorModeIcon.setImageResource(R.drawable.ic_edit_text_color);
            } else {
                if (bgColor != 0) {
                    colorGroup.setCheckColor(bgColor);
                } else {
                    // No background color has been chosen yet, so a fixed default is used.
                    bgColor = -119980;
                    colorGroup.setCheckColor(bgColor);
                }
                applyTextStyle(colorGroup.getCheckColor(), editText.getText().toString());
                colorModeIcon.setImageResource(R.drawable.ic_edit_text_bg_color);
            }
        }
    }

    /**
     * Replaces the text with a copy that carries one PaddingBackgroundColorSpan over its full
     * length, then moves the cursor to the end. Empty text is left untouched. Because setText
     * fires the watcher, this method is also reached from afterTextChanged.
     */
    private void applyTextStyle(int color, String text) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(new PaddingBackgroundColorSpan(color, 0, 0, 0.0f, text), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(spannableStringBuilder);
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void dismiss() {
        // Resets state so a later show without setTextItem opens a new text in text mode. The span
        // is redrawn with color 0, which is transparent.
        textItem = null;
        useTextColor = true;
        bgColor = 0;
        applyTextStyle(bgColor, editText.getText().toString());
        colorModeIcon.setImageResource(R.drawable.ic_edit_text_color);
        super.dismiss();
    }

    private void submit() {
        // Trims the input. Blank input reaches no listener, but the dialog still closes.
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (listener != null) {
                if (textItem != null) {
                    textItem.setText(content);
                    textItem.setColor(editText.getCurrentTextColor());
                    // In text mode the background is passed on as 0, which onStart reads as no
                    // background when the item is edited again.
                    textItem.setBackgroundColor(useTextColor ? 0 : bgColor);
                    listener.onTextUpdated(textItem);
                } else {
                    listener.onTextAdded(new TextItem(content, editText.getCurrentTextColor(), useTextColor ? 0 : bgColor));
                }
            }
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // In text mode a pick recolors the text directly. In background mode it is stored in
        // bgColor and the span is rebuilt.
        if (useTextColor) {
            editText.setTextColor(colorGroup.getCheckColor());
        } else {
            bgColor = colorGroup.getCheckColor();
            applyTextStyle(bgColor, editText.getText().toString());
        }
    }
}
