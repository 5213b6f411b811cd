package com.talvetra.business_mine.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvetra.business_mine.widget.DisInterceptNestedScrollView;
import com.talvetra.momo.android.view.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile avatar shrinks with the scroll and stops taking clicks once it is under the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class CircleImageInUsercBehaviorTest {

    @Test
    public void avatarScalesWithItsDistanceToTheToolbarAndIsDisabledUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setTag("toolbar");
        parent.addView(toolbar, new CoordinatorLayout.LayoutParams(100, 56));
        CircleImageView avatar = new CircleImageView(activity);
        parent.addView(avatar, new CoordinatorLayout.LayoutParams(80, 80));
        View scroll = new DisInterceptNestedScrollView(activity);
        parent.addView(scroll, new CoordinatorLayout.LayoutParams(100, 500));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 1000);
        CircleImageInUsercBehavior behavior = new CircleImageInUsercBehavior(activity, null);
        assertTrue(behavior.layoutDependsOn(parent, avatar, scroll));
        assertFalse(behavior.layoutDependsOn(parent, avatar, toolbar));

        avatar.setY(200);
        behavior.onDependentViewChanged(parent, avatar, scroll);
        assertEquals(1f, avatar.getScaleX(), 0.001f);

        avatar.setY(128);
        behavior.onDependentViewChanged(parent, avatar, scroll);
        assertEquals(0.5f, avatar.getScaleX(), 0.001f);
        assertEquals(0.5f, avatar.getScaleY(), 0.001f);
        assertTrue(avatar.isClickable());

        avatar.setY(40);
        behavior.onDependentViewChanged(parent, avatar, scroll);
        assertEquals(0f, avatar.getScaleX(), 0.001f);
        assertFalse(avatar.isClickable());
        assertFalse(avatar.isLongClickable());
    }
}
