package unnamed;

/**
 * Draws the frames of a render loop to its output.
 */
public interface FrameRenderer<T> {
    void drawFrame(T frame);
}
