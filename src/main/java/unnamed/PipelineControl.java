package unnamed;

/**
 * A control over a live/RTC pipeline. RtcPipelineControl carries its calls; BaseRtcEngine is the
 * base the live pipelines build on.
 */
public interface PipelineControl {
}
