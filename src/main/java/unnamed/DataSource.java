package unnamed;

/**
 * The media source a PlaybackControl plays; PipelineFactory.creatDataSource builds one.
 */
public interface DataSource {
}
