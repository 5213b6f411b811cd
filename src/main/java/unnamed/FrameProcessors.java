package unnamed;

/**
 * Names the frame-processor types that camera, decoder and host setters take: the processor a
 * pipeline runs, its mode, and its settings.
 */
public final class FrameProcessors {

    private FrameProcessors() {
    }

    public interface FrameProcessor {
    }

    public enum Mode {
    }

    public interface Settings {
    }
}
