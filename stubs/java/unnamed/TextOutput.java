package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GL image-processing library's renderer, which no registry serves: one shader
 * pass that draws its input texture (texture_in) at its size into its own framebuffer and hands
 * the result to its targets. onDrawFrame builds the program the first time, rebuilds the
 * framebuffer after a size change, and draws only when marked dirty. The GL calls are real; the
 * graph logic (targets, sizes, rotation, dirty state) runs in Java.
 */
public class TextOutput {
    protected static final String ATTRIBUTE_POSITION = "position";
    protected static final String ATTRIBUTE_TEXCOORD = "inputTextureCoordinate";
    protected static final String UNIFORM_TEXTURE = "inputImageTexture";
    protected static final String VARYING_TEXCOORD = "textureCoordinate";

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texture_in;
    protected FloatBuffer renderVertices;
    /** Texture coordinates for 0, 90, 180 and 270 degrees of rotation. */
    protected FloatBuffer[] textureVertices;
    /** Index into textureVertices: quarter turns clockwise. */
    protected int curRotation;
    protected FrameBuffer glFrameBuffer;
    protected final Object listLock = new Object();
    protected List<TextureTarget> targets = new ArrayList<>();
    /** When set, each frame sets the viewport to this renderer's own size. */
    protected boolean useNewViewPort;

    private int width;
    private int height;
    private boolean initialized;
    private boolean sizeChanged;
    private boolean dirty = true;
    private float red;
    private float green;
    private float blue;
    private float alpha;

    public TextOutput() {
        setRenderVertices(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureVertices = new FloatBuffer[4];
        float[][] coords = {
                {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
                {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f},
                {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
                {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f}};
        for (int i = 0; i < 4; i++) {
            textureVertices[i] = toBuffer(coords[i]);
        }
    }

    protected static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setRenderVertices(float[] vertices) {
        renderVertices = toBuffer(vertices);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    public void setRenderSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** Turns the output by a quarter turn clockwise, numTimes times. */
    public void rotateClockwise90Degrees(int numTimes) {
        curRotation = (curRotation + numTimes) % 4;
        if (numTimes % 2 == 1) {
            int w = width;
            setWidth(height);
            setHeight(w);
        }
    }

    /** Builds the program again at the next frame (after the GL context was lost). */
    public void reInitialize() {
        initialized = false;
        markAsDirty();
    }

    public void markAsDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setBackgroundColour(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    protected float getBackgroundRed() {
        return red;
    }

    protected float getBackgroundGreen() {
        return green;
    }

    protected float getBackgroundBlue() {
        return blue;
    }

    protected float getBackgroundAlpha() {
        return alpha;
    }

    public void addTarget(TextureTarget target) {
        synchronized (listLock) {
            if (!targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void removeTarget(TextureTarget target) {
        synchronized (listLock) {
            targets.remove(target);
        }
    }

    public void clearTargets() {
        synchronized (listLock) {
            targets.clear();
        }
    }

    public List<TextureTarget> getTargets() {
        synchronized (listLock) {
            return new ArrayList<>(targets);
        }
    }

    /** The texture this renderer draws into (0 before its first frame). */
    public int getTextOutID() {
        return glFrameBuffer != null && glFrameBuffer.getTextureIds() != null ? glFrameBuffer.getTextureIds()[0] : 0;
    }

    /** The source's render buffer may be reused once its texture is drawn; nothing is held here. */
    public void unlockRenderBuffer() {
    }

    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        if (dirty) {
            drawFrame();
            dirty = false;
        }
    }

    protected void drawFrame() {
        if (glFrameBuffer == null && width > 0 && height > 0) {
            handleSizeChange();
        }
        if (glFrameBuffer != null && glFrameBuffer.getFrameBufferIds() != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.getFrameBufferIds()[0]);
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        passShaderValues();
        drawSub();
        disableDrawArray();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int texture = glFrameBuffer != null && glFrameBuffer.getTextureIds() != null ? glFrameBuffer.getTextureIds()[0] : texture_in;
        for (TextureTarget target : getTargets()) {
            target.newTextureReady(texture, this, true);
        }
    }

    /** Turns off the vertex arrays passShaderValues turned on. */
    protected void disableDrawArray() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    protected void drawSub() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void initWithGLContext() {
        programHandle = ShaderUtils.createProgram(getVertexShader(), getFragmentShader());
        initShaderHandles();
    }

    protected void initShaderHandles() {
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected void handleSizeChange() {
        if (glFrameBuffer == null) {
            glFrameBuffer = new FrameBuffer(width, height);
        }
        if (width > 0 && height > 0) {
            glFrameBuffer.setSize(width, height);
        }
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    public void destroy() {
        initialized = false;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (glFrameBuffer != null) {
            glFrameBuffer.reset();
            glFrameBuffer = null;
        }
        sizeChanged = true;
        dirty = true;
    }
}
