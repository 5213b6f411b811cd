package unnamed;

import com.dorviria.pipline.Pipeline;

/**
 * A node that draws nothing: it keeps the pipeline and index it is given and has no output.
 */
public class NullPipelineNode implements PipelineNode {
    private Pipeline pipeline;
    private int index;

    @Override
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public TextOutput getOutput() {
        return null;
    }
}
