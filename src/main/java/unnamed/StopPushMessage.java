package unnamed;

/**
 * The slots of a push stream's stop report.
 */
public class StopPushMessage extends StringSlots {

	public static int KEY_TIME = 0;

	public static int KEY_STOP_SUMMARY = 1;

	public static int KEY_LATENCY = 2;

	public static int KEY_ADDRESS = 3;

	public static int KEY_STREAM_NAME = 4;

	public static int KEY_DEVICE_ID = 5;

	public static int KEY_FIRST_FRAME = 6;

	public static int KEY_PUSH_TYPE = 7;

	public StopPushMessage() {
		items = new String[KEY_PUSH_TYPE + 1];
	}
}
