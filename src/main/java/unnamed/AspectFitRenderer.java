/*
 * Renders the latest input texture onto the primary EGL surface, cropping texture coordinates to
 * the output's aspect ratio. newTextureReady stores the texture and sizes, draws, then unlocks the
 * source's render buffer. handleSizeChange rebuilds the cropped coordinates that passShaderValues
 * sends to the shader. drawFrame makes the primary surface current, draws to framebuffer 0, swaps
 * buffers and finally makes the secondary surface current.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AspectFitRenderer extends BaseGlFilter implements SurfacePairListener {

    /**
     * Null until handleSizeChange runs; until then passShaderValues falls back to the base
     * coordinates.
     */
    private FloatBuffer texCoordBuffer = null;
    private float scaleX = 1;
    private float scaleY = 1;
    private float inputWidth, inputHeight;
    private float scaledWidth, scaledHeight;
    /**
     * Set through setOutputs; a null surface means drawFrame skips that makeCurrent or swap.
     */
    EglCore primaryOutput, secondaryOutput;

    public AspectFitRenderer() {
    }

    @Override
    public void newTextureReady(int texture_in, TextOutput filter, boolean isNew){
        if (isNew)
            markAsDirty();

        this.texture_in = texture_in;
        setWidth(filter.getWidth());
        setHeight(filter.getHeight());

        // For odd curRotation the source's width and height are swapped, so the crop is measured
        // in the rotated orientation.
        if(curRotation %2==1){
            inputWidth = filter.getHeight();
            inputHeight = filter.getWidth();
        } else {
            inputWidth = filter.getWidth();
            inputHeight = filter.getHeight();
        }
        onDrawFrame();
        // Released only after the draw has sampled texture_in.
        filter.unlockRenderBuffer();
    }

    @Override
    protected void passShaderValues() {
        if(texCoordBuffer != null) {
            // reset the buffers
            renderVertices.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices);
            GLES20.glEnableVertexAttribArray(positionHandle);
            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
            GLES20.glUniform1i(textureHandle, 0);
        } else {
            super.passShaderValues();
        }
    }

    /**
     * Takes the smaller input-to-output ratio and scales the output size by it. Example: a
     * 1920x1080 input into 1080x1080 gives ratios 1.78 and 1.0, so ratio 1.0 and a scaled size of
     * 1080x1080.
     */
    private void computeScaledSize(){
        float widthRatio = inputWidth * 1.0f / getWidth();
        float heightRatio = inputHeight * 1.0f / getHeight();
        float ratio = widthRatio;
        if (!(widthRatio < heightRatio)) {
            ratio = heightRatio;
        }
        scaledWidth = getWidth() * ratio;
        scaledHeight = getHeight() * ratio;
    }

    @Override
    protected void handleSizeChange() {
        float[] texCoordArray = new float[8];
        textureVertices[curRotation].position(0);
        textureVertices[curRotation].get(texCoordArray);
        computeScaledSize();
        // Fraction of each input side that stays visible; in the example scaleY = 1080/1920 =
        // 0.5625 and scaleX = 1080/1080 = 1.
        scaleY = scaledWidth/ inputWidth;
        scaleX = scaledHeight/inputHeight;
        // avoid overdrawing by cropping the texture to the set aspect ratio
        float xCrop = (1.0f - scaleX) / 2.0f;
        // Half the hidden fraction is trimmed from each end: (1 - 0.5625) / 2 = 0.21875.
        float yCrop = (1.0f - scaleY) / 2.0f;

        texCoordBuffer = ByteBuffer.allocateDirect(texCoordArray.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Coordinates below 0.5 move up by the crop and the rest move down, so edges at 0 and 1
        // move inward by the same amount. With even rotation x takes yCrop, so the example's x
        // range becomes 0.21875 to 0.78125; odd rotation applies xCrop to x instead.
        if(curRotation %2!=0){
            for (int i = 0; i < 4; i++) {
                texCoordArray[i * 2] =
                        texCoordArray[i * 2] < 0.5 ?
                                (texCoordArray[i * 2] + xCrop) :
                                (texCoordArray[i * 2] - xCrop);
                texCoordArray[i * 2 + 1] =
                        texCoordArray[i * 2 + 1] < 0.5 ?
                                (texCoordArray[i * 2 + 1] + yCrop) :
                                (texCoordArray[i * 2 + 1] - yCrop);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                texCoordArray[i * 2] =
                        texCoordArray[i * 2] < 0.5 ?
                                (texCoordArray[i * 2] + yCrop) :
                                (texCoordArray[i * 2] - yCrop);
                texCoordArray[i * 2 + 1] =
                        texCoordArray[i * 2 + 1] < 0.5 ?
                                (texCoordArray[i * 2 + 1] + xCrop) :
                                (texCoordArray[i * 2 + 1] - xCrop);
            }
        }
        // Rewound after put so the next read starts at the first vertex.
        texCoordBuffer.position(0);
        texCoordBuffer.put(texCoordArray);
        texCoordBuffer.position(0);
        super.handleSizeChange();
    }

    @Override
    protected void drawFrame() {

        // No texture yet: nothing is drawn and no surface is switched.
        if(texture_in == 0)
            return;

        GLES20.glFinish();

        if (primaryOutput != null) {
            primaryOutput.makeCurrent();
        }

        GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // Use our shader program
        GLES20.glUseProgram (programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        passShaderValues();

        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        disableDrawArray();

        onAfterDraw();

        if (primaryOutput != null) {
            primaryOutput.swapBuffers();
        }

        if(secondaryOutput != null) {
            secondaryOutput.makeCurrent();
        }
    }

    /**
     * Empty hook called after the draw and before swapBuffers.
     */
    protected void onAfterDraw() {

    }

    public EglCore getOutput() {
        return primaryOutput;
    }

    @Override
    public void setOutputs(EglCore primaryOutput, EglCore secondaryOutput) {
        // Null arguments keep the previous surface, so this cannot clear one.
        if(primaryOutput != null) {
            this.primaryOutput = primaryOutput;
        }
        if(secondaryOutput != null) {
            this.secondaryOutput = secondaryOutput;
        }
    }
}
