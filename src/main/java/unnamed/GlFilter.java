/*
 * Base OpenGL ES 2.0 filter that draws a texture as a four-vertex triangle strip through one
 * shader program. The constructor fills direct float buffers with the default vertex and texture
 * coordinates. onInit builds the program from resource paths or from inline GLSL and looks up the
 * attribute and uniform locations. onSizeChanged records the output size, and each onDrawFrame
 * clears the target, binds the program, runs queued tasks, uploads the matrices, binds the texture
 * and draws. Subclasses customize the filter through hooks such as bindTexture and
 * onOutputSizeChanged.
 */
package unnamed;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * onInit has to run on a thread with a current GL context before any onDrawFrame, because every
 * handle comes from the compiled program.
 */
@com.dorviria.KeepClass
public class GlFilter implements GlRenderable {

    /**
     * Pads each 2D texture coordinate to vec4(x, y, 0, 1) so that the translation part of
     * uTextureMatrix takes effect.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 aVertexCo;\n" +
            "attribute vec2 aTextureCo;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "\n" +
            "varying vec2 vTextureCo;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*aVertexCo;\n" +
            "    vTextureCo = (uTextureMatrix*vec4(aTextureCo,0,1)).xy;\n" +
            "}";

    /**
     * Direct native-order buffers of 8 floats, that is four (x, y) points, read by
     * glVertexAttribPointer with stride 0.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    protected Resources resources;
    protected int program;
    protected int positionHandle;
    protected int textureCoordHandle;
    protected int vertexMatrixHandle;
    protected int textureMatrixHandle;
    protected int textureHandle;
    /**
     * Filled only when hasSizeUniforms was already true at the time initProgram ran.
     */
    private int widthHandle;
    private int heightHandle;

    protected int width;
    protected int height;

    private float[] vertexMatrix = GlCoords.defaultMatrix();
    private float[] textureMatrix = GlCoords.defaultMatrix();

    /**
     * When resources is non-null this is a resource path; otherwise it is the GLSL source itself.
     * OesFilter uses both forms.
     */
    private String vertexShaderPath;

    private String fragmentShaderPath;

    /**
     * Must be enabled through setSizeUniforms before onInit, since the uWidth and uHeight
     * locations are looked up only inside initProgram.
     */
    private boolean hasSizeUniforms = false;

    /**
     * FIFO queue of tasks, drained in useProgram on every draw.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    protected GlFilter(Resources resources, String vertexShaderPath, String fragmentShaderPath) {
        this.resources = resources;
        this.vertexShaderPath = vertexShaderPath;
        this.fragmentShaderPath = fragmentShaderPath;
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers have run.
        initBuffers();
    }

    protected void initBuffers() {
        // 8 floats times 4 bytes each gives 32 bytes. The buffer is direct and in native byte
        // order so GL can read it in place.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(8 * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        // put leaves the position at 8, so the position is reset to 0 on the next line; otherwise
        // GL would read from the end of the data.
        vertexBuffer.put(GlCoords.defaultVertexCoords());
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer textureBytes = ByteBuffer.allocateDirect(8 * 4);
        textureBytes.order(ByteOrder.nativeOrder());
        textureBuffer = textureBytes.asFloatBuffer();
        textureBuffer.put(GlCoords.defaultTextureCoords());
        ((Buffer) textureBuffer).position(0);
    }

    /**
     * clear restores position 0 and the full limit. With the default 8-float buffer, a longer
     * array throws BufferOverflowException, and a shorter one leaves the old trailing values in
     * place.
     */
    public void setVertexCoords(float[] vertexCoords) {
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(vertexCoords);
        ((Buffer) vertexBuffer).position(0);
    }

    public void setTextureCoords(float[] textureCoords) {
        ((Buffer) textureBuffer).clear();
        textureBuffer.put(textureCoords);
        ((Buffer) textureBuffer).position(0);
    }

    /**
     * Replaces the buffer outright. drawVertices reads from the buffer's current position, so pass
     * it in positioned at the first coordinate.
     */
    public void setVertexBuffer(FloatBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }

    public void setTextureBuffer(FloatBuffer textureBuffer) {
        this.textureBuffer = textureBuffer;
    }

    /**
     * Keeps the array reference, and setUniforms uploads it on every draw as a column-major 4x4
     * matrix (transpose is false), so the array needs at least 16 floats.
     */
    public void setVertexMatrix(float[] vertexMatrix) {
        this.vertexMatrix = vertexMatrix;
    }

    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    /**
     * Returns the live array, so edits made by the caller take effect on the next draw.
     */
    public float[] getVertexMatrix() {
        return vertexMatrix;
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    protected void setSizeUniforms(boolean enable) {
        hasSizeUniforms = enable;
    }

    /**
     * Attribute and uniform names must match the shaders; glGetAttribLocation returns -1 for an
     * attribute that is absent or unused.
     */
    protected void initProgram() {
        if (resources != null) {
            program = ShaderUtils.createProgramFromResources(resources, vertexShaderPath, fragmentShaderPath);
        } else {
            program = ShaderUtils.createProgram(vertexShaderPath, fragmentShaderPath);
        }
        positionHandle = GLES20.glGetAttribLocation(program, "aVertexCo");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCo");
        vertexMatrixHandle = GLES20.glGetUniformLocation(program, "uVertexMatrix");
        textureMatrixHandle = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        if (hasSizeUniforms) {
            widthHandle = GLES20.glGetUniformLocation(program, "uWidth");
            heightHandle = GLES20.glGetUniformLocation(program, "uHeight");
        }
    }

    /**
     * Final, so subclasses customize through initProgram instead. If either path is null, no
     * program is built and program stays 0.
     */
    @Override
    public final void onInit() {
        if (vertexShaderPath != null && fragmentShaderPath != null) {
            initProgram();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        // The size is stored first, so the hook and setUniforms both see the new width and height.
        onOutputSizeChanged(width, height);
    }

    protected void onOutputSizeChanged(int width, int height) {

    }

    @Override
    public void onDrawFrame(int texture) {
        // useProgram must come before setUniforms, because glUniform calls apply to the program
        // currently in use.
        clearFrame();
        useProgram();
        setUniforms();
        bindTexture(texture);
        drawVertices();
    }

    @Override
    public void onDestroy() {
        // Deletes only the program; any tasks still queued remain in pendingTasks.
        GLES20.glDeleteProgram(program);
    }

    protected void runPendingTasks() {
        // The loop checks for emptiness again after each task, so a task that queues another task
        // has it run in the same pass.
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
    }

    protected void useProgram() {
        GLES20.glUseProgram(program);
        // Tasks run after glUseProgram, so they can set uniforms on this program.
        runPendingTasks();
    }

    protected void drawVertices() {
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Each vertex uses 2 tightly packed floats, and 4 vertices in a strip form two triangles.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled afterwards so this filter's attribute state does not carry into
        // the next program's draw.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
    }

    protected void clearFrame() {
        // Clears to transparent black; the depth bit is cleared along with the color.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * The task runs at the next useProgram, on the thread that draws.
     */
    public void runOnDraw(Runnable task) {
        pendingTasks.addLast(task);
    }

    protected void setUniforms() {
        GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);
        // Width and height are sent as floats because the uniforms are set with glUniform1f.
        if (hasSizeUniforms) {
            GLES20.glUniform1f(widthHandle, width);
            GLES20.glUniform1f(heightHandle, height);
        }
    }

    protected void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads texture unit 0, matching the unit activated above.
        GLES20.glUniform1i(textureHandle, 0);
    }

}
