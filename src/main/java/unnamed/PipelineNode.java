/*
 * Element placed in a pipeline at an index, which exposes a text output.
 */
package unnamed;

import com.dorviria.pipline.Pipeline;

public interface PipelineNode {
    void setPipeline(Pipeline pipeline);
    void setIndex(int index);
    TextOutput getOutput();
}
