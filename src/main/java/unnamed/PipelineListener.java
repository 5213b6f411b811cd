package unnamed;

/**
 * Listener a pipeline stage or camera controller reports to.
 */
public interface PipelineListener {
}
