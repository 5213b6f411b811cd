package com.dorviria.pipline.input;

/**
 * A pipeline input that takes the render chain's textures.
 */
public interface TextureTarget extends unnamed.TextureTarget {
}
