package unnamed;

import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * Picks the chat list's binder for a message, by its type and sender. The indexes are the order in
 * which ChatPresenter registers its binders.
 */
public class ChatItemLinker {

    public static int indexOf(IMTwoManChat chat) {
        boolean mine = chat.isMessageOwner;
        switch (chat.messageType) {
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE:
                return mine ? 11 : 10;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF:
                return mine ? 13 : 12;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_PROXY_1:
                return 14;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_NOTICE:
                return mine ? 16 : 15;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION:
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY:
                return mine ? 2 : 8;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION_SWITCH:
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY_SWITCH:
                return mine ? 7 : 9;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_AGREE_WAITING:
                return mine ? 5 : 6;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END:
                return mine ? 3 : 4;
            default:
                return mine ? 1 : 0;
        }
    }
}
