/*
 * Sixty int index constants cover the values 0 through 59, with 24 to 59 declared before 0 to 23.
 * The constructor sizes the inherited string array from the largest of them, so there is one slot
 * per index. The constants are static but not final, so a change to CODE_59 before construction
 * changes the array length.
 */
package unnamed;

public class IndexConstants extends StringSlots {

	/**
	 * Each name's number equals its value, so CODE_n can be read directly as slot n.
	 */
	public static int CODE_24 = 0x18;


	public static int CODE_25 = 0x19;


	public static int CODE_26 = 0x1A;


	public static int CODE_27 = 0x1B;


	public static int CODE_28 = 0x1C;


	public static int CODE_29 = 0x1D;


	public static int CODE_30 = 0x1E;


	public static int CODE_31 = 0x1F;


	public static int CODE_32 = 0x20;


	public static int CODE_33 = 0x21;


	public static int CODE_34 = 0x22;


	public static int CODE_35 = 0x23;


	public static int CODE_36 = 0x24;


	public static int CODE_37 = 0x25;


	public static int CODE_38 = 0x26;


	public static int CODE_39 = 0x27;


	public static int CODE_40 = 0x28;


	public static int CODE_41 = 0x29;


	public static int CODE_42 = 0x2A;


	public static int CODE_43 = 0x2B;


	public static int CODE_44 = 0x2C;


	public static int CODE_45 = 0x2D;


	public static int CODE_46 = 0x2E;


	public static int CODE_47 = 0x2F;


	public static int CODE_48 = 0x30;


	public static int CODE_49 = 0x31;


	public static int CODE_50 = 0x32;


	public static int CODE_51 = 0x33;


	public static int CODE_52 = 0x34;


	public static int CODE_53 = 0x35;


	public static int CODE_54 = 0x36;


	public static int CODE_55 = 0x37;


	public static int CODE_56 = 0x38;


	public static int CODE_57 = 0x39;


	public static int CODE_58 = 0x3A;


	public static int CODE_59 = 0x3B;


	/**
	 * The low range 0 to 23 follows the high range. Declaration order does not affect the values,
	 * since each is a literal.
	 */
	public static int CODE_0 = 0x0;


	public static int CODE_1 = 0x1;


	public static int CODE_2 = 0x2;


	public static int CODE_3 = 0x3;


	public static int CODE_4 = 0x4;


	public static int CODE_5 = 0x5;


	public static int CODE_6 = 0x6;


	public static int CODE_7 = 0x7;


	public static int CODE_8 = 0x8;


	public static int CODE_9 = 0x9;


	public static int CODE_10 = 0xA;


	public static int CODE_11 = 0xB;


	public static int CODE_12 = 0xC;


	public static int CODE_13 = 0xD;


	public static int CODE_14 = 0xE;


	public static int CODE_15 = 0xF;


	public static int CODE_16 = 0x10;


	public static int CODE_17 = 0x11;


	public static int CODE_18 = 0x12;


	public static int CODE_19 = 0x13;


	public static int CODE_20 = 0x14;


	public static int CODE_21 = 0x15;


	public static int CODE_22 = 0x16;


	public static int CODE_23 = 0x17;

	public IndexConstants() {
		// CODE_59 + 1 gives 60 slots, numbered 0 to 59, and all start null. Because count stays 0,
		// toString later prints all 60 slots, and unset ones appear as "null".
		items = new String[CODE_59 + 1];
		for (String data : items) {

		}
	}
}
