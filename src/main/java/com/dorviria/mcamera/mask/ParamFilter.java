package com.dorviria.mcamera.mask;

import android.opengl.GLES20;

import unnamed.BaseGlFilter;

/**
 * A one-pass beauty filter steered by one strength between 0 and 1 (uniform "strength"); the
 * shader is the subclass's.
 */
abstract class ParamFilter extends BaseGlFilter {
    private float strength;
    private int strengthHandle;

    float getStrength() {
        return strength;
    }

    void setStrength(float strength) {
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

    /** Fragment shader around one line that sets vec4 c (the input colour at uv) to the output. */
    String shader(String body) {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform float strength;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 c = texture2D(" + UNIFORM_TEXTURE + ", uv);\n"
                + "  " + body + "\n"
                + "  gl_FragColor = c;\n"
                + "}\n";
    }
}
