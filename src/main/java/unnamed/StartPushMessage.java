package unnamed;

/**
 * The slots of a push stream's start report; each CODE_n is slot n (slots 14 and 15 are set by
 * number).
 */
public class StartPushMessage extends StringSlots {

	public static int CODE_0 = 0;

	public static int CODE_1 = 1;

	public static int CODE_2 = 2;

	public static int CODE_3 = 3;

	public static int CODE_4 = 4;

	public static int CODE_5 = 5;

	public static int CODE_6 = 6;

	public static int CODE_7 = 7;

	public static int CODE_8 = 8;

	public static int CODE_9 = 9;

	public static int CODE_10 = 10;

	public static int CODE_11 = 11;

	public static int CODE_12 = 12;

	public static int CODE_13 = 13;

	public static int CODE_16 = 16;

	public StartPushMessage() {
		items = new String[CODE_16 + 1];
	}
}
