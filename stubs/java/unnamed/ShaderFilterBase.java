package unnamed;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GL image-processing library's multi-input filter, which no registry serves:
 * each source is registered at a location (texture unit and uniform inputImageTexture0..n); the
 * filter draws once every registered source has delivered its texture for the frame.
 */
public class ShaderFilterBase extends BaseGlFilter {
    private final List<TextOutput> locations = new ArrayList<>();
    private int[] textures = new int[0];
    private int[] textureHandles = new int[0];
    private final List<TextOutput> received = new ArrayList<>();

    public void registerFilterLocation(TextOutput source, int location) {
        while (locations.size() <= location) {
            locations.add(null);
        }
        locations.set(location, source);
        int[] grown = new int[locations.size()];
        System.arraycopy(textures, 0, grown, 0, textures.length);
        textures = grown;
    }

    public void clearRegisteredFilterLocations() {
        locations.clear();
        received.clear();
        textures = new int[0];
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        textureHandles = new int[locations.size()];
        for (int i = 0; i < textureHandles.length; i++) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE + i);
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, TextOutput source, boolean isNew) {
        int location = locations.indexOf(source);
        if (location < 0) {
            return;
        }
        textures[location] = texture;
        if (!received.contains(source)) {
            received.add(source);
        }
        if (isNew) {
            markAsDirty();
        }
        if (location == 0) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        if (received.size() == locations.size()) {
            texture_in = textures[0];
            onDrawFrame();
            received.clear();
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        for (int i = 0; i < textures.length && i < textureHandles.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureHandles[i], i);
        }
    }
}
