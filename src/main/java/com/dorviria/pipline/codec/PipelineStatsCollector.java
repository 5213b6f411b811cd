package com.dorviria.pipline.codec;

import com.dorviria.pipline.dispatch.EventDispatcher;

import unnamed.StatsCollector;

/** The stats collector of a push: its reports go out through the pipeline's event dispatcher. */
public class PipelineStatsCollector implements StatsCollector {
    private final EventDispatcher dispatcher;

    public PipelineStatsCollector(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
