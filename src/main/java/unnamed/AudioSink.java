package unnamed;

/**
 * Where an RTC pipeline hands the remote users' rendered media.
 */
public interface AudioSink {
}
