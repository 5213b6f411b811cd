package unnamed;

/**
 * What SecureChannel.getSnapshot hands out; no caller reads it yet.
 */
public class ChannelSnapshot {
}
