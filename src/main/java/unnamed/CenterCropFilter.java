/*
 * Crops the input texture symmetrically so its aspect ratio matches this filter's output size,
 * then draws through the base filter pipeline. newTextureReady stores the texture and sizes, draws
 * via onDrawFrame and unlocks the source's render buffer. handleSizeChange builds the cropped
 * coordinate buffer that passShaderValues prefers over the base coordinates.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CenterCropFilter extends BaseGlFilter {

    private float inputWidth, inputHeight;
    private float scaledWidth, scaledHeight;
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Null until handleSizeChange has run.
     */
    private FloatBuffer texCoordBuffer = null;

    @Override
    public void newTextureReady(int texture_in, TextOutput filter, boolean isNew){
        if (isNew)
            markAsDirty();

        this.texture_in = texture_in;
       setWidth(filter.getWidth());
       setHeight(filter.getHeight());

        // Odd curRotation swaps the source's sides so the crop follows the rotated orientation.
        if(curRotation%2==1){
            inputWidth = filter.getHeight();
            inputHeight = filter.getWidth();
        } else {
            inputWidth = filter.getWidth();
            inputHeight = filter.getHeight();
        }

        onDrawFrame();
        // Unlocked after drawing, once texture_in has been sampled.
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
     * Uses the smaller input-to-output ratio. Example: a 720x1280 input into a 720x720 output
     * gives ratios 1.0 and 1.78, so ratio 1.0 and a scaled size of 720x720.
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
        // In the example scaleY = 720/720 = 1 and scaleX = 720/1280 = 0.5625, so yCrop is 0 and
        // xCrop is 0.21875.
        scaleY = scaledWidth/inputWidth;
        scaleX = scaledHeight/inputHeight;
        // avoid overdrawing by cropping the texture to the set aspect ratio
        float xCrop = (1.0f - scaleX) / 2.0f;
        float yCrop = (1.0f - scaleY) / 2.0f;

        texCoordBuffer = ByteBuffer.allocateDirect(texCoordArray.length * 4)
               .order(ByteOrder.nativeOrder())
               .asFloatBuffer();

        // Each coordinate below 0.5 gains the crop and each other one loses it. With even rotation
        // y takes xCrop, so the example's y range becomes 0.21875 to 0.78125 and x stays 0 to 1.
        if(curRotation%2!=0){
            for (int i = 0; i < 4; i++) {
                texCoordArray[i * 2] =
                        texCoordArray[i * 2] < 0.5 ?
                                ( texCoordArray[i * 2] + xCrop ) :
                                ( texCoordArray[i * 2] - xCrop );
                texCoordArray[i * 2 + 1] =
                        texCoordArray[i * 2 + 1] < 0.5 ?
                                ( texCoordArray[i * 2 + 1] + yCrop ) :
                                ( texCoordArray[i * 2 + 1] - yCrop );
            }
        } else {
            for (int i = 0; i < 4; i++) {
                texCoordArray[i * 2] =
                        texCoordArray[i * 2] < 0.5 ?
                                ( texCoordArray[i * 2] + yCrop ) :
                                ( texCoordArray[i * 2] - yCrop );
                texCoordArray[i * 2 + 1] =
                        texCoordArray[i * 2 + 1] < 0.5 ?
                                ( texCoordArray[i * 2 + 1] + xCrop ) :
                                ( texCoordArray[i * 2 + 1] - xCrop );
            }
        }
        texCoordBuffer.position(0);
        texCoordBuffer.put(texCoordArray);
        // Rewound so passShaderValues reads from the first vertex.
        texCoordBuffer.position(0);
        // Called last so the base sees the finished crop buffer.
        super.handleSizeChange();
    }
}
