package unnamed;

/**
 * Stand-in for the GL image-processing library's filter graph, which no registry serves: a node
 * that takes textures from a TextOutput. isNew tells whether the texture holds a new frame.
 */
public interface TextureTarget {
    void newTextureReady(int texture, TextOutput source, boolean isNew);
}
