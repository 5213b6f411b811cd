package com.dorviria.mcamera.mask;

/**
 * Enlarges the eyes: magnifies the upper middle of the face by the eye scale (0..1).
 */
public class BigEyeFilter extends ParamFilter {
    public void setEyeScale(float scale) {
        setStrength(scale);
    }

    @Override
    protected String getFragmentShader() {
        return shader("vec2 eye = vec2(0.5, 0.4); float d = distance(uv, eye);"
                + " if (d < 0.2) { c = texture2D(" + UNIFORM_TEXTURE + ", eye + (uv - eye) * (1.0 - 0.3 * strength * (1.0 - d / 0.2))); }");
    }
}
