package com.dorviria.pipline;

import unnamed.DefaultStage;
import unnamed.PipelineStage;
import unnamed.RecordConfig;

/**
 * The decoder PipelineFactory.creatDecoder builds: the pipeline core with a default stage per
 * tag, each following the pipeline's state.
 */
public class DefaultDecoder extends BasePipeline {

    public DefaultDecoder(RecordConfig config) {
        super(config);
    }

    @Override
    protected PipelineStage createStage(String name) {
        DefaultStage stage = new DefaultStage(name);
        addCallback((PipelineCallbacks.InfoCallback) stage);
        addCallback((PipelineCallbacks.StateCallback) stage);
        addCallback((PipelineCallbacks.ErrorCallback) stage);
        return stage;
    }
}
