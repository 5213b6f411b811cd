package unnamed;

/**
 * Stand-in for the GL image-processing library's pass-through filter, which no registry serves:
 * draws its input unchanged.
 */
public class EmptyFilter extends BaseGlFilter {
}
