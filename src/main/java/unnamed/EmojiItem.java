package unnamed;

/**
 * One emoji of the chat emoji panel; image is its picture's address.
 */
public class EmojiItem {

    public String image;
}
