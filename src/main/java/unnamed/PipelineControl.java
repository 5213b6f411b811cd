package unnamed;

/**
 * A control over a live/RTC pipeline, with the lifecycle, volume and tags of every MediaControl.
 */
public interface PipelineControl extends MediaControl {
}
