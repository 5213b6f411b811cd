package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Samples an external OES texture and transforms its coordinates by u_Matrix. It draws one full
 * quad.
 */
public class ExternalTextureFilter extends TextOutput {
    private static final String MATRIX_UNIFORM_NAME = "u_Matrix";
    /**
     * This value is used until setTextureId replaces it.
     */
    private int textureId = 10;
    private TextOutput sourceFilter = null;
    private float[] matrix = null;
    /**
     * -1 means the uniform location has not been looked up yet. After the first lookup it is
     * cached.
     */
    private int matrixHandle = -1;

    /**
     * Listener to receive frame data as byte array
     */
    protected FrameDataListener listener = null;

    public interface FrameDataListener {
        /**
         * @param data a byte buffer containing the frame data
         * @param width frame width
         * @param height frame height
         */
        void onFrame(byte[] data, int width, int height);
    }

    /**
     * Constructor
     */
    public ExternalTextureFilter() {
        useNewViewPort = true;
    }

    /**
     * Set the frame data listener
     * @param listener
     */
    public void setListener(FrameDataListener listener) {
        this.listener = listener;
    }

    public void reinitialize() {
        reInitialize();
    }

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // Until setMatrix is called, this filter never sets u_Matrix.
        if(matrix != null) {
            if(matrixHandle < 0) {
                matrixHandle = GLES20.glGetUniformLocation (programHandle, MATRIX_UNIFORM_NAME);
            }
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        }
    }

    /**
     * Resets the rotation, then rotates clockwise in 90 degree steps
     * @param rotation rotation in degrees
     */
    public void setRotation(int rotation) {
        // Rotation is absolute, not added to the current one. 270 gives three 90-degree steps.
        // Values are truncated, so 45 gives no rotation.
        curRotation = 0;
        rotateClockwise90Degrees(rotation/90);
    }

    @Override
    public void onDrawFrame() {
        // Marked dirty on every call, so each frame is redrawn even without new input.
        markAsDirty();
        super.onDrawFrame();
    }

    /**
     * set the texture ID that we are using for this filter
     * @param i
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Set the transform for the texture
     * @param matrix
     */
    public void setMatrix(float[] matrix) {
        // Copied so later changes to the caller's array do not affect drawing. A null matrix
        // throws.
        this.matrix = matrix.clone();
    }

    @Override
    public void drawSub() {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // clear the frame buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        // The color set here applies to the next glClear, not the clear just above.
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glUseProgram (programHandle);
        passShaderValues();
        // Four vertices as a triangle strip form the single quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void onPrepared() {}

    @Override
    protected String getFragmentShader() {
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "}\n";
    }

    @Override
    protected String getVertexShader() {
        // Uses w = 1 so that the matrix's fourth column can translate the coordinates.
        return "attribute vec4 position;\n" +
                "uniform mat4 u_Matrix;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n" +
                "   textureCoordinate = texPos.xy;\n" +
                "   gl_Position = position;\n" +
                "}\n";
    }
}
