/*
 * Lifecycle of a GL drawing step: init, size change, drawing a texture, and destroy.
 */
package unnamed;

@com.dorviria.Keep
public interface GlRenderable {

    void onInit();

    void onSizeChanged(int width, int height);

    void onDrawFrame(int texture);

    void onDestroy();

}
