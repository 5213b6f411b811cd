package unnamed;

/**
 * Callback a Decoder reports its pipeline to; set with Decoder.setCallback.
 */
public interface PipelineCallback {
}
