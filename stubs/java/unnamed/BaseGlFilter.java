package unnamed;

/**
 * Stand-in for the GL image-processing library's basic filter, which no registry serves: a
 * renderer (TextOutput) that takes its input from another one, at that one's size, and draws when
 * a new frame arrives.
 */
public class BaseGlFilter extends TextOutput implements TextureTarget {
    private boolean enabled = true;

    /** A disabled filter takes its input but draws nothing when a frame arrives. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void newTextureReady(int texture, TextOutput source, boolean isNew) {
        if (isNew) {
            markAsDirty();
        }
        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        if (enabled) {
            onDrawFrame();
        }
    }
}
