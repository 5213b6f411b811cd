package unnamed;

/**
 * An emoji of the chat's emoji panel, handed to the panel and the presenter on a long press.
 */
public class NormalEmoji {
}
