package unnamed;

/**
 * Stand-in for the GL image-processing library's basic filter, which no registry serves: a
 * renderer (TextOutput) that takes its input from another one, at that one's size, and draws when
 * a new frame arrives.
 */
public class BaseGlFilter extends TextOutput implements TextureTarget {

    @Override
    public void newTextureReady(int texture, TextOutput source, boolean isNew) {
        if (isNew) {
            markAsDirty();
        }
        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        onDrawFrame();
    }
}
