package unnamed;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture onto the current viewport as one quad (a GlFilter with a plain texture
 * shader). init builds the program on the GL thread; getBuffer gives the vertex coordinates,
 * which TextureUtils.scaleBuffer may rewrite.
 */
public class TextureRenderer extends GlFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCo;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCo);\n" +
            "}";

    public TextureRenderer() {
        super(null, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void init() {
        onInit();
    }

    public FloatBuffer getBuffer() {
        return vertexBuffer;
    }

    public void draw(int textureId) {
        onDrawFrame(textureId);
    }

    public void release() {
        onDestroy();
    }
}
