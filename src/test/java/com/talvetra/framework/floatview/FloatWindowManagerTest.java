package com.talvetra.framework.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    static class TestFloatView extends BaseFloatView {
        int shown;

        TestFloatView(Context context) {
            super(context, R.layout.layout_question);
        }

        @Override
        public void onShow() {
            super.onShow();
            shown++;
        }
    }

    @Test
    public void aDraggableWindowIsAddedMovedAndRemoved() {
        Application app = ApplicationProvider.getApplicationContext();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        TestFloatView view = new TestFloatView(app);

        FloatWindow window = FloatWindowManager.createDisplay(app)
                .setView(view).setWidth(200).setHeight(120).setX(10).setY(20)
                .setCanDrag(true).setTag("call").build();
        window.showAnimated(false);
        ShadowLooper.idleMainLooper();

        assertTrue(FloatWindowManager.hasWindows());
        assertNotNull(view.getParent());
        assertEquals(1, view.shown);

        window.setX(150);
        window.setY(300);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(150, params.x);
        assertEquals(300, params.y);

        window.hide();
        assertEquals(View.INVISIBLE, view.getVisibility());

        FloatWindowManager.removeWindow("call");
        assertNull(FloatWindowManager.getWindow("call"));
        assertNull(view.getParent());
        assertFalse(FloatWindowManager.hasWindows());
    }

    @Test
    public void aDraggableWindowMovedBeforeItIsShownOrAfterItIsRemovedKeepsThePosition() {
        Application app = ApplicationProvider.getApplicationContext();
        TestFloatView view = new TestFloatView(app);
        FloatWindow window = FloatWindowManager.createDisplay(app)
                .setView(view).setWidth(200).setHeight(120).setX(10).setY(20)
                .setCanDrag(true).setTag("moved").build();

        window.setX(150);
        window.setY(300);
        window.showAnimated(false);
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(150, params.x);
        assertEquals(300, params.y);

        FloatWindowManager.removeWindow("moved");
        window.setX(40);
        assertEquals(40, window.getX());
    }
}
