/*
 * Draws a given 2D texture through the base filter, or, while paused, re-sends its last
 * framebuffer texture to targets without drawing.
 */
package unnamed;

import android.opengl.GLES20;

public class PausableFilter extends BaseGlFilter {
    private int texture = 0;
    private boolean paused = false;

    public void setTexture(int texture) {
        this.texture = texture;
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Uses the texture from setTexture on unit 0; it stays 0 until setTexture is called.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureHandle, 0);
    }

    @Override
    public void onDrawFrame() {
        if(!paused) {
            markAsDirty();
            super.onDrawFrame();
        } else {
            // pass the last rendered texture on to the targets without drawing
            GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            synchronized (listLock) {
                for (TextureTarget target: targets) {
                    // Passes isNew false, so receivers such as AspectFitRenderer do not mark
                    // themselves dirty; targets are skipped while no framebuffer exists.
                    if(target != null && glFrameBuffer != null) {
                        target.newTextureReady(glFrameBuffer.getTextureIds()[0], this, false);
                    }
                }
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
