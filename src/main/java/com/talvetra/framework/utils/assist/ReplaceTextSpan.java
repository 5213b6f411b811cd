package com.talvetra.framework.utils.assist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

/**
 * Shows its replacement text in place of the raw text it covers (a tag such as "[name|#|id]"), so the
 * raw text stays in the editable text while the user sees the name; the style sets bold, underline and
 * the padding around it. A disabled style, or no replacement, shows the raw text.
 */
public class ReplaceTextSpan extends ReplacementSpan {

    private ReplaceStyle style = new ReplaceStyle();
    private ReplaceData data;

    public void setStyle(ReplaceStyle style) {
        this.style = style == null ? new ReplaceStyle() : style;
    }

    public ReplaceStyle getStyle() {
        return style;
    }

    public void setData(ReplaceData data) {
        this.data = data;
    }

    public ReplaceData getData() {
        return data;
    }

    private boolean replaces() {
        return style.isEnabled() && data != null && !TextUtils.isEmpty(data.getText());
    }

    private CharSequence shown(CharSequence text, int start, int end) {
        return replaces() ? data.getText() : text.subSequence(start, end);
    }

    private void applyStyle(Paint paint) {
        if (style.isBold()) {
            paint.setFakeBoldText(true);
        }
        if (style.isUnderline()) {
            paint.setUnderlineText(true);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = new Paint(paint);
        applyStyle(p);
        CharSequence shown = shown(text, start, end);
        if (fm != null) {
            Paint.FontMetricsInt own = p.getFontMetricsInt();
            fm.ascent = own.ascent - style.getVerticalPadding();
            fm.top = own.top - style.getVerticalPadding();
            fm.descent = own.descent + style.getVerticalPadding();
            fm.bottom = own.bottom + style.getVerticalPadding();
        }
        return Math.round(p.measureText(shown, 0, shown.length()))
                + style.getPaddingStart() + style.getPaddingEnd();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint p = new Paint(paint);
        applyStyle(p);
        CharSequence shown = shown(text, start, end);
        canvas.drawText(shown, 0, shown.length(), x + style.getPaddingStart(), y, p);
    }

    /** What the span stands for: the id and name of its target, and the text shown for it. */
    public static class ReplaceData {
        private String id;
        private CharSequence name;
        private CharSequence text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public CharSequence getName() {
            return name;
        }

        public void setName(CharSequence name) {
            this.name = name;
        }

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }
    }

    /** How the replacement is drawn. */
    public static class ReplaceStyle {
        private boolean enabled = true;
        private boolean bold;
        private boolean underline;
        private int paddingStart;
        private int paddingEnd;
        private int verticalPadding;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public boolean isUnderline() {
            return underline;
        }

        public void setUnderline(boolean underline) {
            this.underline = underline;
        }

        public int getPaddingStart() {
            return paddingStart;
        }

        public void setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
        }

        public int getPaddingEnd() {
            return paddingEnd;
        }

        public void setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
        }

        /** The padding on each side. */
        public int getHorizontalPadding() {
            return paddingStart;
        }

        public void setHorizontalPadding(int padding) {
            paddingStart = padding;
            paddingEnd = padding;
        }

        public int getVerticalPadding() {
            return verticalPadding;
        }

        public void setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
        }
    }
}
