package com.talvetra.framework.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixAspectRatioRelativeLayoutTest {

    private static FixAspectRatioRelativeLayout layout(String ratio, String maxHeight) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatio, ratio);
        if (maxHeight != null) {
            attrs.addAttribute(R.attr.maxCalHeight, maxHeight);
        }
        AttributeSet set = attrs.build();
        return new FixAspectRatioRelativeLayout(activity, set);
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }

    @Test
    public void theHeightFollowsTheWidthByTheRatioFromTheLayoutAttributes() {
        FixAspectRatioRelativeLayout view = layout("2", null);
        measure(view, 400, 1000);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }

    @Test
    public void aMaximumHeightClampsOnlyTheHeight() {
        FixAspectRatioRelativeLayout view = layout("2", "100px");
        measure(view, 400, 1000);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());

        view.setAspectRatio(4);
        measure(view, 400, 1000);
        assertEquals(100, view.getMeasuredHeight());
    }
}
