/*
 * Both slots start as a single space, so toString yields "{ , }".
 */
package unnamed;

public class SpacerStrings extends StringSlots {

    public static int spareCounter = 0;

    public static int spareIndex = 0;

    public SpacerStrings() {
        items = new String[]{" ", " "};
    }
}
