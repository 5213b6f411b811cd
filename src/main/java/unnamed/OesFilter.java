/*
 * GlFilter that samples an external OES texture, with its shaders taken from resource paths or
 * from inline source.
 */
package unnamed;

import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class OesFilter extends GlFilter {

    /**
     * The two strings are resource paths, read through resources when the program is built.
     */
    public OesFilter(Resources resources) {
        super(resources, "shader/oes.vert", "shader/oes.frag");
    }

    /**
     * Inline GLSL: the fragment shader needs the external-image extension and a samplerExternalOES
     * uniform.
     */
    public OesFilter() {
        super(null, VERTEX_SHADER, "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCo;\n" +
                "uniform samplerExternalOES uTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D( uTexture, vTextureCo);\n" +
                "}");
    }

    @Override
    protected void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(textureHandle, 0);
    }

}
