/*
 * Builds string ids from a random seven-character prefix, chosen once when the class loads, plus a
 * counter that nextId increments while holding the class lock.
 */
package unnamed;

import java.util.Random;

public abstract class IdGenerator {
    private  static Random random = new Random();
    /**
     * Digits appear twice in this alphabet, so randomString picks a digit about twice as often as
     * any one letter.
     */
    private static char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static String idPrefix = randomString(7) + "-";
    private static long idCounter = 0;

    // Random per-process prefix followed by an increasing counter.
    public synchronized static String nextId() {
        return idPrefix + Long.toString(idCounter++);
    }

    public static String randomString(int length) {
        // Lengths below one give null, not an empty string.
        if(length < 1) {
            return null;
        }

        char[] idChars = new char[length];
        for (int i = 0; i < idChars.length; i++) {
            idChars[i] = ALPHABET[random.nextInt(71)];
        }
        return new String(idChars);
    }
}
