/*
 * Plain data holder pairing an integer kind with a text content.
 */
package unnamed;

public class ChatItemInfo {

    public int kind;

    public String content;
}
