package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Robolectric's legacy graphics (the only mode on every machine here) breaks lines only at '\n'
 * and maps a tap only to the start or end of a run of text, so the touch test taps at those.
 */
@RunWith(RobolectricTestRunner.class)
public class TextSpansTest {

    static class Mention implements ITouchData {
        final String name;

        Mention(String name) {
            this.name = name;
        }
    }

    @Test
    public void aClickOnATouchableSpanReachesBothItsListenersWithItsData() {
        TextView view = new TextView(ApplicationProvider.getApplicationContext());
        SpannableString text = new SpannableString("hi @bob and more");
        TouchableSpan<Mention> span = new TouchableSpan<>();
        // a span with no delegate yet ignores clicks
        span.onClick(view);

        DefaultTouchable<Mention> touchable = new DefaultTouchable<>();
        touchable.setData(new Mention("bob"));
        final List<String> tapped = new ArrayList<>();
        touchable.setSpanClickListener(new SpanClickListener<Mention>() {
            @Override
            public void onSpanClick(ISpanTouchable<Mention> s) {
                tapped.add("listener:" + s.getData().name);
            }
        });
        touchable.setSpanClickListener(s -> {
            tapped.add("lambda:" + s.getData().name);
            return Unit.INSTANCE;
        });
        span.setTouchDelegate(touchable);
        text.setSpan(span, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text, TextView.BufferType.SPANNABLE);

        TouchableSpan<?>[] spans = ((Spanned) view.getText()).getSpans(4, 4, TouchableSpan.class);
        spans[0].onClick(view);
        assertEquals(2, tapped.size());
        assertEquals("listener:bob", tapped.get(0));
        assertEquals("lambda:bob", tapped.get(1));
    }

    @Test
    public void aTapOnTheSpanClicksItWhileTapsOffItAreLeftToTheList() {
        TextView view = new TextView(ApplicationProvider.getApplicationContext());
        SpannableString text = new SpannableString("hi there\n@bob");
        TouchableSpan<Mention> span = new TouchableSpan<>();
        DefaultTouchable<Mention> touchable = new DefaultTouchable<>();
        touchable.setData(new Mention("bob"));
        final List<String> tapped = new ArrayList<>();
        touchable.setSpanClickListener(s -> {
            tapped.add(s.getData().name);
            return Unit.INSTANCE;
        });
        span.setTouchDelegate(touchable);
        text.setSpan(span, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text, TextView.BufferType.SPANNABLE);
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Spannable buffer = (Spannable) view.getText();
        Layout layout = view.getLayout();
        int y0 = layout.getLineBottom(0) / 2;
        int y1 = (layout.getLineTop(1) + layout.getLineBottom(1)) / 2;

        assertTrue(SpanTouchDelegate.INSTANCE.onTouchEvent(view, buffer, event(MotionEvent.ACTION_DOWN, 1, y1)));
        assertEquals(13, Selection.getSelectionEnd(buffer));
        assertTrue(SpanTouchDelegate.INSTANCE.onTouchEvent(view, buffer, event(MotionEvent.ACTION_UP, 1, y1)));
        assertEquals(Collections.singletonList("bob"), tapped);
        assertEquals(-1, Selection.getSelectionStart(buffer));

        // on the line above, past the end of the span's line, and below the text
        assertFalse(SpanTouchDelegate.INSTANCE.onTouchEvent(view, buffer, event(MotionEvent.ACTION_UP, 1, y0)));
        assertFalse(SpanTouchDelegate.INSTANCE.onTouchEvent(view, buffer, event(MotionEvent.ACTION_UP, 150, y1)));
        assertFalse(SpanTouchDelegate.INSTANCE.onTouchEvent(view, buffer,
                event(MotionEvent.ACTION_UP, 1, layout.getHeight() + 5)));
        assertEquals(1, tapped.size());
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }
}
