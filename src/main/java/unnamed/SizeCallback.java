/*
 * Single callback reporting a new width and height.
 */
package unnamed;

public interface SizeCallback {
    void onSizeChanged(int width, int height);
}
