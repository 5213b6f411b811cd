package unnamed;

/**
 * Takes results as they come; the implementation decides when and where each one is delivered.
 */
public interface ResultCallback<T> {
    void submit(T t);
}
