/*
 * Holds the log tag strings for the flow and normal pipelines.
 */
package unnamed;

public class PipelineConstants {

    public static final String FLOW_PIPELINE_TAG = "Pipeline_Flow_pip->NOVA";
    public static final String NORMAL_PIPELINE_TAG = "Pipeline_Normal_pip->PIPLINE";

}
