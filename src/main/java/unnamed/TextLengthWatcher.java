/*
 * Filters an edited text in place after each change. It can strip the first '[', ']', '@' and '|'
 * it finds, then deletes characters from the end until CollectionUtils.getTextLength is within the
 * limit, and hands the text to the callback. On an Editable with this watcher attached, each edit
 * made here fires afterTextChanged again, so the work repeats until nothing is left to change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvetra.wwutil.CollectionUtils;

public class TextLengthWatcher implements TextWatcher {

    private int maxLength;

    /**
     * True unless the three-argument constructor turns marker stripping off.
     */
    private boolean stripMarkers = true;

    private TextCallback callback = null;

    public TextLengthWatcher(int max, TextCallback callback) {
        this.maxLength = max;
        this.callback = callback;
    }

    public TextLengthWatcher(boolean stripMarkers, int max, TextCallback callback) {
        this.stripMarkers = stripMarkers;
        this.callback = callback;
        this.maxLength = max;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (s == null) {
            return;
        }
        try {
            Editable text = removeMarkers(s);
            while (CollectionUtils.getTextLength(s.toString()) > maxLength) {
                // When CollectionUtils.isEmoji flags the last char, two chars are removed at once
                // so a two-char emoji is not split; otherwise one char is removed.
                int length = s.toString().length();
                /** is emoji ? */
                boolean isEmoji = CollectionUtils.isEmoji(s.toString().charAt(length - 1));
                // delete returns the same Editable, so text still refers to s.
                text = s.delete(length - (isEmoji ? 2 : 1), length);
            }
            if (callback != null) {
                callback.onTextFilled(text);
            }
        } catch (Exception e) {
        }
    }

    private Editable removeMarkers(Editable text) {
        if (!stripMarkers) {
            return text;
        }
        // The string is re-read after each removal because every deletion shifts later indexes:
        // for "[x]", ']' is at index 1 once '[' is gone, not at index 2.
        String str = text.toString();
        // markers
        int lp = str.indexOf("[");
        if (lp > -1) {
            text.replace(lp, lp + 1, "");
            str = text.toString();
        }
        int rp = str.indexOf("]");
        if (rp > -1) {
            text.replace(rp, rp + 1, "");
            str = text.toString();
        }
        int a = str.indexOf("@");
        if (a > -1) {
            text.replace(a, a + 1, "");
            str = text.toString();
        }
        int b = str.indexOf("|");
        if (b > -1) {
            text.replace(b, b + 1, "");
            str = text.toString();
        }
        return text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface TextCallback {
        void onTextFilled(Editable text);
    }

}
