package unnamed;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feed text is cut to two lines with "... 全文" as FeedItemImageModel does. Robolectric's legacy
 * graphics (the only mode on every machine here) breaks lines only at '\n' and measures a
 * character as one pixel, so paragraphs stand for lines and widths count characters.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEllipsizerTest {

    private final TextView view = new TextView(ApplicationProvider.getApplicationContext());

    @Test
    public void aThirdLineIsCutAndTheLabelCarriesTheCallersSpans() {
        UnderlineSpan underline = new UnderlineSpan();
        CharSequence cut = TextEllipsizer.ellipsizeWithSpans("first line\nsecond line\nthird line",
                100, 2, view.getPaint(), underline);
        assertEquals("first line\nsecond line... 全文", cut.toString());
        Spanned spanned = (Spanned) cut;
        assertEquals(cut.length() - 2, spanned.getSpanStart(underline));
        assertEquals(cut.length(), spanned.getSpanEnd(underline));

        String fits = "first line\nsecond line";
        assertEquals(fits, TextEllipsizer.ellipsizeWithSpans(fits, 100, 2, view.getPaint()).toString());
    }

    @Test
    public void aNarrowLineIsShortenedForTheLabelWithoutSplittingALink() {
        // 14 wide: "second l" (8) plus "... 全文" (6) is all that fits on the last line
        assertEquals("first\nsecond l... 全文", TextEllipsizer.ellipsizeWithSpans(
                "first\nsecond line\nthird", 14, 2, view.getPaint()).toString());
        SpannableString text = new SpannableString("first\nhi @someone\nthird");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // the cut would fall inside "@someone": it moves back to the link's start
        assertEquals("first\nhi ... 全文",
                TextEllipsizer.ellipsizeWithSpans(text, 14, 2, view.getPaint()).toString());
    }
}
