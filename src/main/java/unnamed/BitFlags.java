/*
 * Wraps an int bit mask and reports whether each of five single-bit constants is set in it.
 */
package unnamed;

public class BitFlags {

    public static final int FLAG_2 = (0x00000002);
    public static final int FLAG_16 = (0x00000010);
    public static final int FLAG_64 = (0x00000040);
    public static final int FLAG_128 = (0x00000080);
    public static final int FLAG_256 = (0x00000100);

    /**
     * Has every bit set, but the only constructor always overwrites it.
     */
    private int flags = -1;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    /**
     * With flags 0x12, this and hasFlag16 are true (0x12 & 0x02 = 0x02, 0x12 & 0x10 = 0x10), while
     * the other three are false.
     */
    public boolean hasFlag2() {
        return (flags & FLAG_2) == FLAG_2;
    }

    public boolean hasFlag16() {
        return (flags & FLAG_16) == FLAG_16;
    }

    public boolean hasFlag64() {
        return (flags & FLAG_64) == FLAG_64;
    }

    public boolean hasFlag128() {
        return (flags & FLAG_128) == FLAG_128;
    }

    public boolean hasFlag256() {
        return (flags & FLAG_256) == FLAG_256;
    }
}
