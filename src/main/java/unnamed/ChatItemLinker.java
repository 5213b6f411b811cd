package unnamed;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * Picks the chat list's binder for a message, by its type and sender. The indexes are the order in
 * which ChatPresenter registers its binders.
 */
public class ChatItemLinker {

    public static int indexOf(IMTwoManChat chat) {
        boolean mine = chat.isMessageOwner;
        switch (chat.messageType) {
            case 102:
                return mine ? 11 : 10;
            case 6:
                return mine ? 13 : 12;
            case 13:
                return 14;
            case 8:
                return mine ? 16 : 15;
            case 14:
            case 18:
                return mine ? 2 : 8;
            case 15:
            case 20:
                return mine ? 7 : 9;
            case 16:
                return mine ? 5 : 6;
            case 17:
                return mine ? 3 : 4;
            default:
                return mine ? 1 : 0;
        }
    }
}
