package unnamed;

/**
 * What a touch on the image editor does: nothing but move text (NONE), draw lines (DOODLE), cover
 * with a mosaic (MOSAIC), or frame and rotate the image for cutting (CLIP).
 */
public enum EditMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
