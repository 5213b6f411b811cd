/*
 * Source of pipeline statistics: byte and frame counters, timings for buffering, encoding,
 * decoding, rendering and upload, stream properties, and aggregates such as average, min, max,
 * sum, count and median. computeStat and formatStat choose a stat by a type plus an option pair.
 * attachStats links the provider to a PipelineStage, which accepts one in turn through setStats.
 */
package unnamed;

public interface StatsProvider {
    long getTotalBytes();

    int getFrameDrops();

    long getLatency();

    long getJitter();

    int getErrors();

    long getStartTime();

    long getEndTime();

    long getBufferTime();

    long getEncodeTime();

    long getDecodeTime();

    long getRenderTime();

    long getUploadTime();

    long getIdleTime();

    long getPauseTime();

    int getWidth2();

    long getSizeBytes();

    long getBitrate();

    int getFps();

    long getDuration();

    int getKeyFrames();

    int getSkipped();

    int getQueued();

    int getDropped();

    int getInput();

    int getOutput();

    int getRetries();

    int getSeekCount();

    long computeStat(int statType, int optionType, Object optionValue);

    void attachStats(PipelineStage pipelineStage);

    int getStallCount();

    int getWarnCount();

    int getCodecType();

    int getProfileId();

    String getStatusText();

    int getLevelId();

    String formatStat(int statType, int optionType, Object optionValue);

    String getName2();

    long getStartMs();

    long getEndMs();

    String getSummary();

    long getAverage();

    long getMin();

    long getMax();

    long getSum();

    long getCount();

    long getFirst();

    long getLast();

    long getMedian();

    long getBitrateStep();
}
