package unnamed;

/**
 * Where a quad sits on its output: its size (whose ratio gives the quad's proportions), scale,
 * centre (0..1 of the output) and rotation angle.
 */
public class SurfaceConfig {
    public float width = 1f;
    public float height = 1f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public float angle;
}
