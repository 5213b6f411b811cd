/*
 * Cuts text to a maximum number of lines at a given width and ends it with an ellipsis, optionally
 * followed by a clickable expand label. Each method lays the text out with StaticLayout, takes the
 * last allowed line, and drops characters from its end until that line plus the suffix fits the
 * layout width. The text up to that point, minus one trailing newline, then gets the suffix. Two
 * methods return a new StaticLayout and two return a CharSequence; the CharSequence ones also back
 * off past a ClickableSpan that the cut would split. handleLinkTouch and findTouchedSpan let a
 * LayoutTextView press and click the ExpandClickSpan.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.momo.android.R;
import com.talvetra.momo.android.view.textview.LayoutTextView;
import com.talvetra.wwutil.DisplayUtil;

/**
 * 按最大行数截断文本，并在末尾追加省略号（可带“全文”）
 */
public class TextEllipsizer {
    private static final String ELLIPSIS = "...";
    private static final String EXPAND_LABEL = "全文";
    /**
     * Six characters: the ellipsis, a space and the two-character label, so the label always
     * occupies the last two characters of a result.
     */
    private static final String ELLIPSIS_EXPAND_LABEL = ELLIPSIS + " " + EXPAND_LABEL;

    /**
     * Draws the expand label in a fixed resource color without underline and forwards clicks to
     * the listener if one was given.
     */
    private static class ExpandClickSpan extends ClickableSpan {
        private final ExpandClickListener mExpandListener;
        private int textColor = DisplayUtil.getColor(R.color.color_BEBEBE);

        private ExpandClickSpan(ExpandClickListener listener) {
            super();
            mExpandListener = listener;
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            if (mExpandListener != null) {
                mExpandListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(textColor);
            ds.setUnderlineText(false);
        }
    }

    public interface ExpandClickListener {
        @Instrumented
        void onClick(View view);
    }

    public static StaticLayout ellipsizeWithExpand(int width, int maxLines,
                                                   StaticLayout layout,
                                                   ExpandClickListener listener) {
        StaticLayout src = layout;
        CharSequence text = src.getText();
        if (TextUtils.isEmpty(text)) {
            return src;
        }

        TextPaint paint = src.getPaint();
        int lineSpacingExtra = DisplayUtil.dpToPx(1);
        // The source is laid out again only when the width differs, using a 1.0 spacing multiplier
        // and 1dp extra spacing; the final layout uses the same settings.
        if (width != src.getWidth()) {
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    lineSpacingExtra, true);
        }

        int lineCount = layout.getLineCount();
        // A negative maxLines means no limit, and text that already fits is returned as laid out.
        if (maxLines < 0 || lineCount <= maxLines) {
            return layout;
        }

        // Works on the last allowed line, at index maxLines - 1.
        int line = maxLines - 1;
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);

        int ellipsisWidth = (int) paint.measureText(ELLIPSIS_EXPAND_LABEL);
        int lineWidth = layout.getWidth();

        CharSequence endLine = text.subSequence(start, end);
        // Example: with a line width of 300, a suffix of 40 and a last line measuring 280, the
        // check fails (320 > 300), so characters are dropped one at a time until the line measures
        // at most 260. If the whole line would go, end stops at start and only the earlier lines
        // are kept.
        while (Layout.getDesiredWidth(endLine, paint) + ellipsisWidth > lineWidth) {
            end -= 1;
            if (end <= start) {
                break;
            }
            endLine = text.subSequence(start, end);
        }

        // A trailing newline is dropped so the suffix follows the kept text on the same line.
        CharSequence endText = trimTrailingNewline(text.subSequence(0, end));
        SpannableStringBuilder builder = new SpannableStringBuilder(endText).append(ELLIPSIS_EXPAND_LABEL);
        int spanEnd = builder.length();
        // Example: 30 kept characters give a 36-character builder, so the span covers 34 to 36,
        // which is only the label.
        builder.setSpan(new ExpandClickSpan(listener), spanEnd - EXPAND_LABEL.length(), spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return new StaticLayout(builder, 0, spanEnd, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, lineSpacingExtra, true);
    }

    public static StaticLayout ellipsizeLayout(int width, int maxLines, StaticLayout layout,
                                               ExpandClickListener listener) {
        StaticLayout src = layout;
        CharSequence text = src.getText();
        if (TextUtils.isEmpty(text)) {
            return src;
        }

        TextPaint paint = src.getPaint();
        int lineSpacingExtra = DisplayUtil.dpToPx(1);
        if (width != src.getWidth()) {
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    lineSpacingExtra, true);
        }

        int lineCount = layout.getLineCount();
        if (maxLines < 0 || lineCount <= maxLines) {
            return layout;
        }

        int line = maxLines - 1;
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);

        // Same steps as ellipsizeWithExpand, but the suffix is the plain ellipsis and no span is
        // added.
        int ellipsisWidth = (int) paint.measureText(ELLIPSIS);
        int lineWidth = layout.getWidth();

        CharSequence endLine = text.subSequence(start, end);
        while (Layout.getDesiredWidth(endLine, paint) + ellipsisWidth > lineWidth) {
            end -= 1;
            if (end <= start) {
                break;
            }
            endLine = text.subSequence(start, end);
        }

        CharSequence endText = trimTrailingNewline(text.subSequence(0, end));
        SpannableStringBuilder builder = new SpannableStringBuilder(endText).append(ELLIPSIS);
        int spanEnd = builder.length();

        return new StaticLayout(builder, 0, spanEnd, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, lineSpacingExtra, true);
    }

    public static CharSequence ellipsize(CharSequence text, int width, int maxLines,
                                         TextPaint paint) {
        // Empty or null text gives an empty string; text that fits, or a negative maxLines, comes
        // back from the layout as it was.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        int lineSpacingExtra = DisplayUtil.dpToPx(1);

        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, lineSpacingExtra, true);

        int lineCount = layout.getLineCount();
        if (maxLines < 0 || lineCount <= maxLines) {
            return layout.getText();
        }

        int line = maxLines - 1;
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);

        int ellipsisWidth = (int) paint.measureText(ELLIPSIS);
        int lineWidth = layout.getWidth();

        CharSequence endLine = text.subSequence(start, end);
        while (Layout.getDesiredWidth(endLine, paint) + ellipsisWidth > lineWidth) {
            end -= 1;
            if (end <= start) {
                break;
            }
            endLine = text.subSequence(start, end);
        }

        // 检查 end 的尾部是否是 span 的结束位置，并调整 trimmedOffset 位移
        CharSequence endText = trimTrailingNewline(text.subSequence(0,
                getTrimmedOffset(end, end - start - 1, endLine)));

        // SpannableStringBuilder copies the spans of endText, so links that survive the cut stay
        // attached ahead of the ellipsis.
        return new SpannableStringBuilder(endText).append(ELLIPSIS);
    }

    public static CharSequence ellipsizeWithSpans(CharSequence text, int width, int maxLines,
                                                  TextPaint paint, Object... spans) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        int lineSpacingExtra = DisplayUtil.dpToPx(1);

        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, lineSpacingExtra, true);

        int lineCount = layout.getLineCount();
        if (maxLines < 0 || lineCount <= maxLines) {
            return layout.getText();
        }

        int line = maxLines - 1;
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);

        // Room is made for the full expand suffix, but the caller's spans are attached to the
        // label instead of an ExpandClickSpan.
        int ellipsisWidth = (int) paint.measureText(ELLIPSIS_EXPAND_LABEL);
        int lineWidth = layout.getWidth();

        CharSequence endLine = text.subSequence(start, end);
        while (Layout.getDesiredWidth(endLine, paint) + ellipsisWidth > lineWidth) {
            end -= 1;
            if (end <= start) {
                break;
            }
            endLine = text.subSequence(start, end);
        }

        // 检查 end 的尾部是否是 span 的结束位置，并调整 trimmedOffset 位移
        CharSequence endText = trimTrailingNewline(text.subSequence(0,
                getTrimmedOffset(end, end - start - 1, endLine)));
        SpannableStringBuilder builder = new SpannableStringBuilder(endText).append(ELLIPSIS_EXPAND_LABEL);
        int spanStart = builder.length() - EXPAND_LABEL.length();
        int spanEnd = builder.length();

        // Each given span is attached to the label range; a span object covers only one range in a
        // Spannable, and nothing is attached when spans is empty.
        for (Object span : spans) {
            builder.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Moves the cut back to the start of a ClickableSpan covering the last kept character, so a
     * link is dropped whole rather than split. linePos is that character's index within endLine,
     * and span offsets are read relative to endLine. Example: end 52, start 40, linePos 11 and a
     * span at 8 to 15 in the line give 52 - 4 = 48, the span's start in the full text.
     */
    private static int getTrimmedOffset(int endText, int linePos, CharSequence endLine) {
        if (!(endLine instanceof Spanned)) {
            return endText;
        }
        Spanned spLine = (Spanned) endLine;
        // 取最尾部字符所有的 span
        ClickableSpan[] lineSpans = spLine.getSpans(linePos, linePos, ClickableSpan.class);
        if (lineSpans != null) {
            for (ClickableSpan lineSpan : lineSpans) {
                int spanStart = spLine.getSpanStart(lineSpan);
                int spanEnd = spLine.getSpanEnd(lineSpan);

                if (linePos >= spanStart && linePos < spanEnd) {
                    return endText - ((linePos - spanStart) + 1);
                }
            }
        }
        return endText;
    }

    private static CharSequence trimTrailingNewline(CharSequence line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        CharSequence result = line;
        int len = result.length();
        // Only one trailing newline is removed; empty or null input gives an empty string.
        if (len > 0 && TextUtils.equals("\n", result.charAt(len - 1) + "")) {
            result = result.subSequence(0, len - 1);
        }
        return result;
    }

    /**
     * Returns true when the event was consumed by an ExpandClickSpan; the caller handles it
     * otherwise.
     */
    public static boolean handleLinkTouch(View widget, Spannable buffer, MotionEvent event) {
        ExpandClickSpan link = findTouchedSpan(widget, buffer, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the label selects the span's range, which highlights it, and consumes
                // the event; a press elsewhere clears any selection and is not consumed.
                if (link != null) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release over the label fires its click and clears the highlight.
                if (link != null) {
                    link.onClick(widget);
                    Selection.removeSelection(buffer);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                ExpandClickSpan moveLink = findTouchedSpan(widget, buffer, event);
                int selStart = Selection.getSelectionStart(buffer);
                int selEnd = Selection.getSelectionEnd(buffer);
                // Once the finger leaves the selected label, the highlight is cleared and the move
                // is consumed.
                ExpandClickSpan[] pressed = selStart >= 0 && selStart < selEnd
                        ? buffer.getSpans(selStart, selEnd, ExpandClickSpan.class) : new ExpandClickSpan[0];
                if (pressed.length > 0 && moveLink != pressed[0]) {
                    Selection.removeSelection(buffer);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                // Cancel and other actions clear the selection only when a label is under the
                // finger.
                if (link != null) {
                    Selection.removeSelection(buffer);
                }
                break;
        }
        return false;
    }

    private static ExpandClickSpan findTouchedSpan(View widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Event coordinates are relative to the view; removing the padding and adding the scroll
        // turns them into layout coordinates.
        x -= widget.getPaddingLeft();
        y -= widget.getPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        // Only a LayoutTextView exposes the layout used here, so any other view yields no span.
        if (!(widget instanceof LayoutTextView)) {
            return null;
        }

        Layout layout = ((LayoutTextView) widget).getLayout();

        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Looks up the spans at the offset under the finger and returns the first one found.
        ExpandClickSpan[] link = buffer.getSpans(off, off, ExpandClickSpan.class);
        return link.length > 0 ? link[0] : null;
    }
}
