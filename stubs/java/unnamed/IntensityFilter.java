package unnamed;

import android.opengl.GLES20;

/**
 * Stand-in for the GL image-processing library's intensity filter, which no registry serves:
 * scales the input's colour by an intensity between 0 and 1.
 */
public class IntensityFilter extends BaseGlFilter {
    private float intensity = 1f;
    private int intensityHandle;

    public void setIntensity(float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        markAsDirty();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(intensityHandle, intensity);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform float intensity;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = vec4(c.rgb * intensity, c.a);\n"
                + "}\n";
    }
}
