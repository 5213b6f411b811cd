package unnamed;

/**
 * Placeholder for the app's hidden-string decoder. The strings the code hides stay hidden: this decodes
 * nothing and gives an empty string for every input.
 */
public class StringDecoder {

    public static String decode(byte[] encoded) {
        return "";
    }
}
