package unnamed;

/**
 * Settings side of a pipeline stage; AudioPipeline carries it beside Decoder.
 */
public interface StageSettings {
}
