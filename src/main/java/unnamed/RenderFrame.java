package unnamed;

/**
 * One frame of the render loop as its renderers draw it: the EGL environment it is drawn in, its
 * size and texture transform, its time (presentationTimeUs, or -1 to take timestampNs), and
 * whether it ends the stream.
 */
public class RenderFrame {
    public EglEnv env;
    public int width;
    public int height;
    public float[] textureMatrix;
    public long presentationTimeUs = -1;
    public long timestampNs;
    public boolean endOfStream;
}
