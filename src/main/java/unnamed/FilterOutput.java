package unnamed;

/**
 * An output (preview or encoder) that releases filters taken out of the chain on its GL thread.
 */
public interface FilterOutput {
    void destroyFilter(BaseGlFilter filter);
}
