package unnamed;

/**
 * Takes filters taken out of the chain and releases them on its GL thread.
 */
public interface FilterSink {
    void destroyFilter(BaseGlFilter filter);
}
