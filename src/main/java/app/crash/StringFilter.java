package app.crash;

/**
 * Decides, through accept, whether a single line of text passes.
 */
public interface StringFilter {
    boolean accept(String line);
}
