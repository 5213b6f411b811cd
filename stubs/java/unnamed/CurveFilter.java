package unnamed;

import android.opengl.GLES20;

/**
 * Stand-in for the GL image-processing library's tone curve, which no registry serves: lifts the
 * mid tones along a gamma curve whose pull is strength (0 keeps the input, 1 is the full curve).
 */
public class CurveFilter extends BaseGlFilter {
    private float strength;
    private int strengthHandle;

    public void setStrength(float strength) {
        this.strength = Math.max(0f, Math.min(1f, strength));
        markAsDirty();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        strengthHandle = GLES20.glGetUniformLocation(programHandle, "strength");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(strengthHandle, strength);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform float strength;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec3 curved = pow(c.rgb, vec3(0.8));\n"
                + "  gl_FragColor = vec4(mix(c.rgb, curved, strength), c.a);\n"
                + "}\n";
    }
}
