package com.dorviria.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class RenderViewContainerTest {

    @Test
    public void theSceneIsRenderedOnATranslucentSurface() {
        RenderViewContainer view = new RenderViewContainer(RuntimeEnvironment.getApplication());
        view.setRender(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        assertEquals(PixelFormat.TRANSLUCENT,
                ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
    }
}
