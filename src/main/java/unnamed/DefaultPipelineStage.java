/*
 * Marker interface that extends PipelineStage without adding methods.
 */
package unnamed;

public interface DefaultPipelineStage extends PipelineStage {}
