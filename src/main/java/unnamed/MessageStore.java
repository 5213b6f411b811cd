/*
 * Stores IM messages and keeps the stored chat and session records up to date. storeMessage
 * filters messages by type and queues a MessageSaveTask on TaskRunner, which picks a processor
 * through DefaultMessageConverter and runs it off the calling thread. updateMessageContent and
 * updateMessageStatus work on the ObjectBox store directly on the caller's thread: each finds one
 * record by id, changes it and puts it back.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;

import java.util.List;

import io.objectbox.Box;

public class MessageStore {

    public static boolean isStorable(CommandMessage commandMessage) {
        if (commandMessage == null) {
            return false;
        }

        boolean storable = false;
        // These four types are exactly the ones DefaultMessageConverter builds processors for, so
        // any message that passes this check gets a non-null processor.
        switch (commandMessage.getType()) {
            case MSG:
            case NOTIFY:
            case RESP:
            case SET:
                storable = true;
                break;
            default:
                LogUtils.logDebug("这条消息不需要入库。");
                break;
        }
        return storable;
    }

    public static void storeMessage(CommandMessage commandMessage) {
        if (!isStorable(commandMessage)) {
            return;
        }
        MDLog.i("wowo_im", "send messageId =" + commandMessage.getMessageId());
        TaskRunner.execute(4, new MessageSaveTask(commandMessage));
    }

    /**
     * chatMessage must be non-null, because its content type is read without a check.
     */
    public static void updateMessageContent(String messageId, ChatMessage chatMessage) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        Box<IMTwoManChat> chatBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class);

        List<IMTwoManChat> old = chatBox.query().equal(IMTwoManChat_.messageId, messageId).build().find();
        IMTwoManChat chatMessage2DB = ObjectBoxUtils.makeSureOnly(old, chatBox);
        if (chatMessage2DB == null) {
            return;
        }

        switch (chatMessage.getContentType()) {
            case TEXT:
                chatMessage2DB.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT;
                TextContent textContent = chatMessage.getTextContent();
                if (textContent != null) {
                    chatMessage2DB.messageContent = textContent.getText();
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Text message.==" + textContent.getText());
                }

                break;
            case IMG:
                chatMessage2DB.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE;
                ImageContent imgContent = chatMessage.getImageContent();
                if (imgContent != null) {
                    chatMessage2DB.messageContent = imgContent.getImageId();
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Image message.==" + imgContent.getImageId());
                }

                break;
            case GIF:
                // GIF content is stored under the image message type, with its media id as the
                // content.
                chatMessage2DB.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE;
                MediaContent mediaContent = chatMessage.getMediaContent();
                if (mediaContent != null) {
                    chatMessage2DB.messageContent = mediaContent.getMediaId();
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Image message.==" + mediaContent.getMediaId());
                }

                break;
            default:
                break;
        }
        // The record is written back even when no case matched the content type, so its fields are
        // rewritten unchanged.
        chatBox.put(chatMessage2DB);
    }

    @Deprecated
    public static void storeMediaMessage(CommandMessage commandMessage) {
        if (commandMessage == null) {
            return;
        }
        commandMessage.getMessageId();
        ChatMessage chatMessage = commandMessage.getChatMessage();
        // Only IMG and GIF messages are passed on to storeMessage; all other content is dropped.
        // The command must carry a chat message, because it is read without a check.
        switch (chatMessage.getContentType()) {
            case IMG:
                storeMessage(commandMessage);
                break;
            case GIF:
                storeMessage(commandMessage);
                break;
            default:
                break;
        }
    }

    public static void updateMessageStatus(String sessionId, int latestMessageStatus) {
        // Zero is a valid status; only negative codes and empty session ids are rejected.
        if (TextUtils.isEmpty(sessionId) || latestMessageStatus < 0) {
            MDLog.i("wowo_im", "Can not update message status, cause the session id or status code is not valid!");
            return;
        }

        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        if (sessionBox == null) {
            return;
        }

        IMSession session = ObjectBoxUtils.makeSureOnly(sessionBox.query().equal(IMSession_.sessionId, sessionId).build().find(), sessionBox);

        // ObjectBox gives stored objects ids starting at 1, so a positive id means the session was
        // actually loaded from the box.
        if (null != session && session.id > 0) {
            session.latestMessageStatus = latestMessageStatus;
            sessionBox.put(session);
            return;
        }
        MDLog.i("wowo_im", "Can not update message status, cause the session id or status code is not valid!");
    }

    private static class MessageSaveTask implements Runnable {
        CommandMessage message;

        public MessageSaveTask(CommandMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            process(message);
        }

        private boolean process(CommandMessage commandMessage) {
            MessageConverter messageConverter = new DefaultMessageConverter();
            // A new converter is created for each task; a null processor makes process return
            // false, and run discards the result.
            IMessageDBProcessor dbprocessor = messageConverter.convert(commandMessage);
            if (dbprocessor == null) {
                return false;
            }
            return dbprocessor.process();
        }
    }
}
