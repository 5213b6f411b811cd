package unnamed;

/** Collects a recorder's statistics (createStatsCollector). */
public interface StatsCollector {
}
