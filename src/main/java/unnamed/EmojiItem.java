package unnamed;

/**
 * One emoji of the chat emoji panel: key is the text it stands for, image its picture's address.
 */
public class EmojiItem {

    public String key;

    public String image;
}
