package unnamed;

/**
 * A width and height in pixels.
 */
public class PixelSize {

    private final int width;
    private final int height;

    public PixelSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
