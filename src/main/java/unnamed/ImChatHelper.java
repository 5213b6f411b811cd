/*
 * Converts and checks incoming chat messages, decides when a session's time label should be shown
 * again, and reads and writes session and two-person chat records in the user's ObjectBox store
 * reached through WowoAppHelper. Chat rows belong to a session through its string sessionId, while
 * a session is also fetched by its numeric box id in the by-id helpers. A session's unread count
 * is mirrored in a global counter, so clearing or deleting a session first subtracts its unread
 * count through ObjectBoxUtils and then zeroes or removes it. Each write is an immediate put or
 * remove on the box.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.base.BaseMessage;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;

import java.util.List;

public class ImChatHelper {

    /**
     * Upper bound on the page size in queryRecentChats; a negative count or one above 500 is
     * replaced by 500.
     */
    public static final int MAX_QUERY_COUNT = 500;
    /**
     * Only TEXT messages produce a BaseMessage; IMG and every other content type leave the result
     * null.
     */
    public static BaseMessage toBaseMessage(ChatMessage chatMessage) {
        ChatMessage.Type msgType = chatMessage.getContentType();
        BaseMessage baseMessage = null;
        switch (msgType) {
            case TEXT:
                baseMessage = convertTextMessage(chatMessage);
                break;
            case IMG:
                break;
        }

        return baseMessage;
    }

    /**
     * Returns null when the message or its text payload is missing; otherwise it copies the sender
     * id into remoteId and the text into messageContent, with chatType 1 and contentType 0 fixed.
     */
    private static BaseMessage convertTextMessage(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getTextContent() == null) {
            return null;
        }

        BaseMessage baseMessage = new BaseMessage();
        baseMessage.remoteId = chatMessage.getSenderId();
        baseMessage.messageContent = chatMessage.getTextContent().getText();
        baseMessage.chatType = 1;
        baseMessage.contentType = 0;
        return baseMessage;
    }

    /**
     * A message passes only with a non-null type, a non-empty sender id and, for TEXT, IMG and
     * GIF, the payload that matches its type.
     */
    public static boolean isValidMessage(ChatMessage chatMessage) {
        if (chatMessage == null
                || chatMessage.getContentType() == null
                || TextUtils.isEmpty(chatMessage.getSenderId())) {
            return false;
        }

        boolean valid = false;

        switch (chatMessage.getContentType()) {
            case TEXT:
                valid = chatMessage.getTextContent() != null;
                break;
            case IMG:
                valid = chatMessage.getImageContent() != null;
                break;
            case GIF:
                valid = chatMessage.getMediaContent() != null;
                break;
            // Any other content type is logged as an error but still reported as valid.
            default:
                MDLog.e("wowo_im_im_exception", "Message is not valid.");
                valid = true;

        }
        return valid;
    }

    // The show time expires after five minutes.
    public static boolean isShowTimeExpired(IMSession session, long now) {

        if (session == null) {
            return true;
        }

        // A session that has never recorded a show time counts as expired, so the time label is
        // shown.
        if (session.lastShowTime <= 0) {
            return true;
        }

        // The comparison is inclusive: with lastShowTime 1,000,000 and now 1,300,000 the gap is
        // exactly 300000, so this returns true.
        return (now - session.lastShowTime) >= 300000L;

    }

    /**
     * Same rule as isShowTimeExpired, but the session is loaded by its numeric box id first; a
     * non-positive id or a missing row counts as expired.
     */
    public static boolean isShowTimeExpiredById(long sessionId, long now) {

        if (sessionId <= 0) {
            return true;
        }

        IMSession session = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).get(sessionId);

        if (session == null) {
            return true;
        }

        if (session.lastShowTime <= 0) {
            return true;
        }

        return (now - session.lastShowTime) >= 300000L;
    }

    /**
     * Pages backwards through one session: given a reference chat, it returns up to count older
     * chats of the same sessionId, newest first. A null reference, a non-positive timestamp or an
     * empty session id give null, not an empty list.
     */
    public static List<IMTwoManChat> queryRecentChats(IMTwoManChat recentlyChatMessage, int count) {

        if (recentlyChatMessage == null
                || recentlyChatMessage.timeStamp <= 0
                || TextUtils.isEmpty(recentlyChatMessage.sessionId)
                ) {
            return null;
        }

        // For example, a count of -1 or 800 becomes 500, while 20 stays 20.
        if (count < 0 || count > MAX_QUERY_COUNT) {
            count = MAX_QUERY_COUNT;
        }

        long refreshTimeStamp = recentlyChatMessage.timeStamp;

        String sessionId = recentlyChatMessage.sessionId;
        // The strict less-than leaves out the reference chat itself and any chat with the same
        // timestamp; find(0, count) takes the first count rows of the descending order.
        return WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).query()
                .equal(IMTwoManChat_.sessionId, sessionId)
                .less(IMTwoManChat_.timeStamp, refreshTimeStamp)
                .orderDesc(IMTwoManChat_.timeStamp)
                .build()
                .find(0, count);

    }


    /**
     * Copies the chat's type and timestamp into the session, sets a preview text, and saves the
     * session. Text and unknown types use the message content as the preview, and image, GIF,
     * emote and story types use fixed bracketed labels.
     */
    public static void updateSessionFromChat(IMTwoManChat chatMessage, IMSession imSession) {
        imSession.latestMessageType = chatMessage.messageType;
        imSession.timeStamp = chatMessage.timeStamp;

        switch (chatMessage.messageType) {
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT:
                imSession.latestMessage = chatMessage.messageContent;
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE:
                imSession.latestMessage = "[\u56fe\u7247]";
                break;
            // With no break, GIF falls through to the EMOTE case, which assigns the same label
            // again, so the result is unchanged.
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF:
                imSession.latestMessage = "[\u8868\u60c5]";
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_EMOTE:
                imSession.latestMessage = "[\u8868\u60c5]";
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_STORY:
                imSession.latestMessage = "[\u6545\u4e8b]";
                break;
            default:
                imSession.latestMessage = chatMessage.messageContent;
                break;
        }

        // The caller's session object has already been changed in place before this save.
        WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).put(imSession);
    }


    /**
     * Finds the session by its numeric box id and does nothing if it is missing. Otherwise it
     * empties the session: the global unread total is reduced, the unread count and preview are
     * cleared, and every chat row with the session's string sessionId is removed. The session row
     * itself is kept.
     */
    public static void clearUnreadBySessionId(long sessionId) {
        IMSession theSession = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).get(sessionId);

        if (theSession == null) {
            return;
        }

        // The chat rows are collected before the session is changed, using the string sessionId
        // stored on the loaded session.
        List<IMTwoManChat> sessionChats = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).query()
                .equal(IMTwoManChat_.sessionId, theSession.sessionId).build().find();

        // When there is nothing unread, the global counter is left untouched.
        if (theSession.unreadCount != 0) {
            ObjectBoxUtils.addOrSubtractUnreadMessageCount(-theSession.unreadCount);
        }

        theSession.unreadCount = 0;
        theSession.latestMessage = "";
        WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).put(theSession);
        WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).remove(sessionChats);

    }


    /**
     * Deletes a session by its string id: all its chat rows and the session row are removed, and
     * its unread count is taken off the global total.
     */
    public static void deleteSessionBySessionId(String sessionId) {
        List<IMTwoManChat> sessionChats = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).query()
                .equal(IMTwoManChat_.sessionId, sessionId).build().find();

        List<IMSession> foundSessions = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).query()
                .equal(IMSession_.sessionId, sessionId)
                .build().find();

        // All sessions matching the string id, together with the session box, are passed to
        // ObjectBoxUtils.makeSureOnly; only a non-null result is counted down and removed.
        IMSession session = ObjectBoxUtils.makeSureOnly(foundSessions, WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class));

        if (session != null) {
            ObjectBoxUtils.addOrSubtractUnreadMessageCount(-session.unreadCount);
            WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).remove(session);
        }

        // The chat rows are removed even when no session row was found.
        WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).remove(sessionChats);


    }


}
