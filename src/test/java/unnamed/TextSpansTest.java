package unnamed;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The touch hit test of SpanTouchDelegate needs real text measuring, which Robolectric's legacy
 * graphics (the only mode on every machine here) doesn't do; the click reaching the span is tested.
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
}
