package com.dorviria.mcamera.mask;

/**
 * Slims the body: narrows the lower half of the picture towards the centre line.
 */
public class BodyWarpFilter extends ParamFilter {
    public BodyWarpFilter() {
        setStrength(0.2f);
    }

    @Override
    protected String getFragmentShader() {
        return shader("if (uv.y > 0.5) { c = texture2D(" + UNIFORM_TEXTURE + ", vec2(0.5 + (uv.x - 0.5) * (1.0 + 0.1 * strength), uv.y)); }");
    }
}
