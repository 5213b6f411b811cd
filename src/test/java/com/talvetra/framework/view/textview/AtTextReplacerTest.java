package com.talvetra.framework.view.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.text.Spanned;

import com.lanrerix.basedataobjectbox.friend.FriendBean;
import com.talvetra.framework.utils.assist.ReplaceTextSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtTextReplacerTest {

    private static final String ID = "abcdef123456";

    @Test
    public void aMentionInTheEditorShowsTheNameWhileTheRawTagStays() {
        String raw = "hi " + AtTextReplacer.format("Lily", ID) + "!";
        CharSequence edited = AtTextReplacer.replaceEdit(raw);

        assertEquals(raw, edited.toString());
        ReplaceTextSpan[] spans = ((Spanned) edited).getSpans(0, edited.length(), ReplaceTextSpan.class);
        assertEquals(1, spans.length);
        assertEquals("@Lily", spans[0].getData().getText().toString());
        assertEquals(3, ((Spanned) edited).getSpanStart(spans[0]));

        // the span takes the width of "@Lily" and its paddings, not of the raw tag
        Paint paint = new Paint();
        int start = ((Spanned) edited).getSpanStart(spans[0]);
        int end = ((Spanned) edited).getSpanEnd(spans[0]);
        int width = spans[0].getSize(paint, edited, start, end, null);
        int padding = spans[0].getStyle().getPaddingStart() + spans[0].getStyle().getPaddingEnd();
        assertTrue(padding > 0);
        assertEquals(Math.round(paint.measureText("@Lily")) + padding, width);

        List<FriendBean> mentioned = AtTextReplacer.parse(raw);
        assertEquals(1, mentioned.size());
        assertEquals(ID, mentioned.get(0).wowoxId);
        assertEquals("Lily", mentioned.get(0).nickName);
    }

    @Test
    public void aBracketEarlierOnTheLineStaysInTheMessage() {
        String raw = "a [b " + AtTextReplacer.format("Lily", ID);

        assertEquals("a [b  @Lily ", AtTextReplacer.replace(raw).toString());
        List<FriendBean> mentioned = AtTextReplacer.parse(raw);
        assertEquals(1, mentioned.size());
        assertEquals("Lily", mentioned.get(0).nickName);
    }

    @Test
    public void aDisabledStyleShowsTheRawText() {
        String raw = AtTextReplacer.format("Lily", ID);
        ReplaceTextSpan span = new ReplaceTextSpan();
        ReplaceTextSpan.ReplaceData data = new ReplaceTextSpan.ReplaceData();
        data.setText("@Lily");
        span.setData(data);
        ReplaceTextSpan.ReplaceStyle style = new ReplaceTextSpan.ReplaceStyle();
        style.setEnabled(false);
        span.setStyle(style);
        Paint paint = new Paint();
        assertEquals(Math.round(paint.measureText(raw)), span.getSize(paint, raw, 0, raw.length(), null));
    }
}
