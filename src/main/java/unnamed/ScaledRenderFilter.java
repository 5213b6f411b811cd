package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ScaledRenderFilter extends BaseGlFilter {

    private float scale = 1;
    private float offsetX, offsetY, ratio;
    private FloatBuffer texCoordBuffer = null;

    protected TextOutput outputFrame = null;

    public void renderToScreen() {
        GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, 0);
        // The viewport is scaled by scale, which is 1 here.
        GLES20.glViewport(0, 0, (int) (scale*getWidth()), (int) (scale*getHeight()));
        // Use our shader program
        GLES20.glUseProgram (programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());


        passShaderValues();

        // Set the sampler texture unit to the frame buffer's texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // When there is no framebuffer, nothing is drawn, although the program and shader values
        // are already set.
        if(glFrameBuffer ==null)
            return;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glFrameBuffer.getTextureIds()[0]);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(textureHandle, 0);

        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public int getTextureId() {
        // Returns -1 while no framebuffer exists.
        if(glFrameBuffer != null)
            return glFrameBuffer.getTextureIds()[0];
        else return -1;
    }
}
