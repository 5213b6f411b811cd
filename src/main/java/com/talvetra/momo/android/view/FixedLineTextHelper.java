/*
 * Keeps a TextView's text within a set width and line limit by stepping its text size, in sp,
 * between a minimum and a maximum. The constructor reads max lines and the size bounds from a
 * referenced style and then from the view's own attributes, and starts the current size at the
 * maximum. attachToTextView takes the view's Paint for measuring and adds a TextWatcher plus a
 * layout listener, which records the line count that the watcher reads. setTextWidth must supply
 * the usable width first, since every overflow check compares against it.
 */
package com.talvetra.momo.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.momo.android.R;

public class FixedLineTextHelper {
    /**
     * 文字可控制的宽度
     */
    private int textWidth;
    /**
     * 允许显示的最大行数
     */
    private int maxLines = 2;
    /**
     * 当前行数
     */
    private int textLine = 1;

    /**
     * 当前字体大小
     */
    private int textSize;
    /**
     * 最大字体大小
     */
    private int maxTextSize;
    /**
     * 最小字体大小
     */
    private int minTextSize;

    private Paint paint;

    /**
     * Without a context or attrs, min and max stay 0, so textSize starts at 0 until setMaxTextSize
     * is called.
     */
    public FixedLineTextHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (context != null && attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs,
                    R.styleable.FixedLineTextView, defStyleAttr, defStyleRes);
            // 读取基本属性
            int resourceId = typedArray.getResourceId(R.styleable.FixedLineTextView_fltv_style, -1);

            // -1 means no fltv_style reference was given, and loadAttributes skips a null array.
            TypedArray ta = resourceId == -1 ? null :
                    theme.obtainStyledAttributes(resourceId, R.styleable.FixedLineTextView);

            // Order matters: each read falls back to the current field, so values set directly on
            // the view override those from the referenced style.
            loadAttributes(ta);
            // 读取最终属性
            loadAttributes(typedArray);
        }
        // Starting at the maximum means text only shrinks when it overflows.
        textSize = maxTextSize;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Only resets the stored size; the view's size changes at the next grow or shrink step.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        this.textSize = maxTextSize;
    }

    /**
     * Recycles the array, so the caller must not use it afterwards.
     */
    private void loadAttributes(TypedArray typedArray) {
        if (typedArray != null) {
            maxLines = typedArray.getInt(R.styleable.FixedLineTextView_fltv_max_lines, maxLines);
            minTextSize = typedArray.getInt(R.styleable.FixedLineTextView_fltv_min_text_size, minTextSize);
            maxTextSize = typedArray.getInt(R.styleable.FixedLineTextView_fltv_max_text_size, maxTextSize);
            typedArray.recycle();
        }
    }

    public void attachToTextView(final TextView textView) {
        paint = textView.getPaint();
        textView.addTextChangedListener(new TextWatcher() {

            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // A pure deletion (chars removed, none added) grows the size one sp at a time
                // while the text sits on one line, e.g. 14 becomes 15 with max 16.
                if (count > 0 && after <= 0) {
                    if (textLine == 1 && textSize < maxTextSize) {
                        textSize++;
                        refreshTextSize(textView);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At the floor size only the line count can limit input, so text that wraps past
                // maxLines is replaced by the last accepted text.
                if (textSize == minTextSize) {
                    // 已经是最小的字体。增加字数后条数超过允许的最大条数 则进行限制
                    if (textView.getLineCount() > maxLines) {
                        textView.setText(previousText);
                        if (textView instanceof EditText)
                            ((EditText) textView).setSelection(previousText.length());
                        return;
                    }
                } else {
                    // 已经有更小的空余字体，当字数超出显示范围时才缩小字体。
                    if (measureTextWidth(s) > textWidth) {
                        if (!fitText(textView, s)) {
                            // 裁剪之后再进行显示范围的检查。
                            if (textLine + 1 > maxLines) {
                                textView.setText(previousText);
                                if (textView instanceof EditText)
                                    ((EditText) textView).setSelection(previousText.length());
                                return;
                            }
                        }
                    }
                }
                // Only accepted text is remembered, so a revert always returns to the last state
                // that fit.
                previousText = s.toString();
            }
        });
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = textView.getLineCount();
                // A count of 0 before layout is ignored so textLine keeps its last value.
                if (lineCount > 0) textLine = lineCount;
            }
        });
    }

    /**
     * Shrinks one sp per step and re-measures, e.g. size 16 with min 12 tries 15, 14, 13, 12; it
     * returns true at the first fit, or false with textSize left at the minimum.
     */
    private boolean fitText(TextView textView, CharSequence text) {
        while (textSize > minTextSize) {
            textSize--;
            refreshTextSize(textView);
            if (measureTextWidth(text) <= textWidth) {
                return true;
            }
        }
        return false;
    }

    private void refreshTextSize(TextView textView) {
        applyTextSize(textView, textSize);
    }

    public void applyTextSize(TextView view, int textSize) {
        // Setting the size also updates the view's paint, which is what measureTextWidth reads.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private float measureTextWidth(CharSequence text) {
        return paint.measureText(text, 0, text.length());
    }

    @Override
    public String toString() {
        return "FixedLineTextHelper{" +
                "textWidth=" + textWidth +
                ", maxLine=" + maxLines +
                ", textLine=" + textLine +
                ", textSize=" + textSize +
                ", maxTextSize=" + maxTextSize +
                ", minTextSize=" + minTextSize +
                '}';
    }
}
