package com.dorviria.mcamera.mask;

/**
 * Skin smoothing: blends each pixel with the mean of its neighbours by the smoothing level.
 */
public class BaseSkinComposeFilter extends ParamFilter {

    public void setSmoothLevel(float level) {
        setStrength(level);
    }

    public float getSmoothLevel() {
        return getStrength();
    }

    @Override
    protected String getFragmentShader() {
        return shader("vec2 px = vec2(2.0 / 720.0, 2.0 / 1280.0); vec4 m = (texture2D(" + UNIFORM_TEXTURE + ", uv + vec2(px.x, 0.0))"
                + " + texture2D(" + UNIFORM_TEXTURE + ", uv - vec2(px.x, 0.0)) + texture2D(" + UNIFORM_TEXTURE + ", uv + vec2(0.0, px.y))"
                + " + texture2D(" + UNIFORM_TEXTURE + ", uv - vec2(0.0, px.y))) / 4.0; c = mix(c, m, strength);");
    }
}
