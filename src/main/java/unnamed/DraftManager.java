/*
 * Keeps outgoing text and image messages as drafts in an ObjectBox store so that unsent ones can
 * be sent again. saveDraft records a message id with the current time, and removeDraft deletes
 * that record. cleanExpiredDrafts finds drafts older than 30 seconds, looks up the stored chat
 * record for each and resends it. Each public entry point only checks its input and queues a
 * Runnable on TaskRunner, which does the database work. The cleaner never deletes drafts, so a
 * draft can be resent again until removeDraft is called for its id.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.task.TextMessageTask;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMDraftMessage;
import com.lanrerix.basedataobjectbox.im.IMDraftMessage_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;

import java.util.List;

import io.objectbox.Box;

public class DraftManager {
    /**
     * Caps how many expired drafts one cleaner run resends; the rest wait for a later call.
     */
    public static final int MAX_DRAFT_BATCH = 10;

    public static boolean isDraftable(CommandMessage commandMessage) {
        if (commandMessage == null || commandMessage.getChatMessage() == null) {
            return false;
        }

        boolean result = true;
        // Only IMG and TEXT content can be saved as a draft, which matches the two message types
        // the cleaner can resend.
        switch (commandMessage.getChatMessage().getContentType()) {
            case IMG:
            case TEXT:
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public static void saveDraft(CommandMessage commandMessage) {
        if (!isDraftable(commandMessage)) {
            return;
        }
        TaskRunner.execute(4, new DraftSaver(commandMessage));
    }

    public static void removeDraft(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        TaskRunner.execute(4, new DraftRemover(messageId));
    }

    public static void cleanExpiredDrafts() {
        TaskRunner.execute(1, new ExpiredDraftCleaner());
    }

    private static class DraftSaver implements Runnable {
        CommandMessage draft;
        Box<IMDraftMessage> draftBox;

        public DraftSaver(CommandMessage draft) {
            this.draft = draft;
            // The box is looked up when the task is created, on the calling thread, not when the
            // task runs.
            draftBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMDraftMessage.class);
        }

        @Override
        public void run() {
            saveDraftMessage(draft);
        }

        private boolean saveDraftMessage(CommandMessage commandMessage) {
            IMDraftMessage draftMessage = new IMDraftMessage();
            draftMessage.messageId = commandMessage.getMessageId();
            draftMessage.timeStamp = System.currentTimeMillis();

            // If a draft with the same message id already exists, the save does nothing, so
            // repeated saves keep the first timestamp and never add a duplicate row.
            List<IMDraftMessage> oldDrafts = draftBox.query().equal(IMDraftMessage_.messageId, draftMessage.messageId).build().find();
            if (oldDrafts.size() > 0) {
                return true;
            }

            draftBox.put(draftMessage);
            MDLog.e("wowo_im", "IMDraftManager===save draft===id==" + draftMessage.messageId);

            return true;
        }
    }

    private static class DraftRemover implements Runnable {
        String messageId;
        Box<IMDraftMessage> draftBox;

        public DraftRemover(String messageId) {
            this.messageId = messageId;
            draftBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMDraftMessage.class);
        }

        @Override
        public void run() {
            removeById(messageId);
        }

        private boolean removeById(String messageId) {
            IMDraftMessage draftMessage = ObjectBoxUtils.makeSureOnly(draftBox.query().equal(IMDraftMessage_.messageId, messageId).build().find(), draftBox);
            // A null result means no draft was found for this id, which counts as already removed.
            if (draftMessage == null) {
                return true;
            }

            draftBox.remove(draftMessage);

            MDLog.e("wowo_im", "IMDraftManager===remove draft===id==" + draftMessage.messageId);

            return true;
        }
    }

    private static class ExpiredDraftCleaner implements Runnable {

        Box<IMDraftMessage> draftBox;
        Box<IMTwoManChat> chatBox;

        public ExpiredDraftCleaner() {
            draftBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMDraftMessage.class);
            chatBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class);
        }

        @Override
        public void run() {
            removeExpired();
        }

        private boolean removeExpired() {
            // Drafts with an empty id are excluded, and only drafts stamped more than 30 seconds
            // ago match; for example, at a clock of 100000 ms the cutoff is 70000 ms. Results are
            // ordered by id, so the oldest-inserted rows are handled first.
            List<IMDraftMessage> expiredDrafts = draftBox.query()
                    .notEqual(IMDraftMessage_.messageId, "")
                    .less(IMDraftMessage_.timeStamp, System.currentTimeMillis() - 30 * 1000)
                    .order(IMDraftMessage_.id)
                    .build()
                    .find();
            if (expiredDrafts == null || expiredDrafts.size() == 0) {
                return true;
            }

            // With 25 expired drafts, one run resends the first 10 by id. Because drafts are not
            // removed here, those same drafts match again on the next run until removeDraft
            // deletes them.
            int removedCount = Math.min(expiredDrafts.size(), MAX_DRAFT_BATCH);
            IMDraftMessage draftMessage = null;
            for (int i = 0; i < removedCount; i++ ) {
                draftMessage = expiredDrafts.get(i);
                // Skips rows with an empty id or an unset timestamp; the query already excludes
                // empty ids.
                if (!TextUtils.isEmpty(draftMessage.messageId) && draftMessage.timeStamp > 0) {
                    IMTwoManChat chatMessage = ObjectBoxUtils.makeSureOnly(chatBox.query().equal(IMTwoManChat_.messageId, draftMessage.messageId).build().find(), chatBox);

                    sendToChat(chatMessage);
                }
            }
            // Logs only the last draft handled. The list is non-empty here, so draftMessage is set.
            MDLog.e("wowo_im", "IMDraftManager===remove draft===id==" + draftMessage.messageId);

            return true;
        }

        private void sendToChat(IMTwoManChat chatMessage) {
            // A chat record with no message id or session id cannot be resent, so it is skipped
            // without logging.
            if (chatMessage == null || TextUtils.isEmpty(chatMessage.messageId) || TextUtils.isEmpty(chatMessage.sessionId)) {
                return;
            }

            switch (chatMessage.messageType) {
                // text message
                case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT:
                    // Text is resent at once through the app, keeping its message id, while images
                    // are handed to a separately queued ResendImageTask.
                    WowoAppHelper.getWowoApp().resendIm(new TextMessageTask(chatMessage.messageContent, chatMessage.sessionId, chatMessage.messageId));
                    break;
                // image message
                case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE:
                    TaskRunner.execute(2, new ResendImageTask(chatMessage));

                    break;
                default:
                    break;
            }
        }
    }

}
