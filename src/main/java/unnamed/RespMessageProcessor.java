/*
 * Handles the server's reply to a client request identified by messageId. An auth reply triggers
 * follow-up work or an error event, and a message reply updates the stored chat record's status.
 * process dispatches on the reply type. handleMessage looks up the chat by messageId in the user
 * store captured at construction, sets it to reached or error, and writes it back. process returns
 * true for every type, including unrecognized ones.
 */
package unnamed;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.collection.GrowingIO;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.task.GetOnlineFriendTask;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class RespMessageProcessor implements IMessageDBProcessor {
    private RespMessage response;
    private BoxStore userBoxStore;
    private Box<IMTwoManChat> chatBox;
    private String messageId;

    public RespMessageProcessor(RespMessage response, String messageId) {
        this.response = response;
        this.messageId = messageId;
        // Captured once here, so the processor works against the user store that was current at
        // construction.
        userBoxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
    }

    @Override
    public boolean process() {
        switch (response.getType()) {
            case SAUTH:
                handleAuth();
                break;
            case MSG:
                handleMessage();
                break;
            default:
                MDLog.e("wowo_im", "RespMessageProcessor===UNRECOGNIZED===id==" + messageId);
                break;
        }
        return true;
    }

    private void handleAuth() {
        switch (response.getStatus()) {
            case SUCCESS:
                // On success, requests online friends and drops expired drafts; any other status
                // posts an ApiEvent tagged with this class name.
                WowoAppHelper.getWowoApp().sendTask(new GetOnlineFriendTask());
                MDLog.e("wowo_im", "RespMessageProcessor===Auth==Success===id==" + messageId);
                DraftManager.cleanExpiredDrafts();
                break;
            default:
                MDLog.e("wowo_im", "RespMessageProcessor===Auth==error===id==" + messageId);
                EventBus.post(new ApiEvent("RespMessageProcessor"));
                break;
        }
    }

    private void handleMessage() {
        chatBox = userBoxStore.boxFor(IMTwoManChat.class);
        // Query results for this messageId go through makeSureOnly. A null result means there is
        // no record to update, so nothing is written.
        IMTwoManChat chat = ObjectBoxUtils.makeSureOnly(chatBox.query().equal(IMTwoManChat_.messageId, messageId).build().find(), chatBox);
        if (null == chat) {
            MDLog.e("wowo_im", "RespMessageProcessor===failed===id==" + messageId);
            return;
        }
        MDLog.i("wowo_im", "RespMessageProcessor===saved===id==" + messageId);
        // Any status other than SUCCESS marks the message as error. The status is set both through
        // MessageStore for the chat's sessionId and on the record itself, which put saves after
        // the switch.
        switch (response.getStatus()) {
            case SUCCESS:
                MessageStore.updateMessageStatus(chat.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED);
                chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED;

                // 清理 Draft
                DraftManager.removeDraft(messageId);

                trackSendSuccess(chat);

                MDLog.e("wowo_im", "RespMessageProcessor===reach===id==" + messageId);
                break;
            // 其他状态统一为 Error
            default:
                MessageStore.updateMessageStatus(chat.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR);
                chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR;
                MDLog.e("wowo_im", "RespMessageProcessor===error===id==" + messageId);
                break;
        }
        chatBox.put(chat);
    }

    private void trackSendSuccess(IMTwoManChat chat) {
        if (chat == null) return;
        // Only text, image and GIF messages produce an analytics event, each sent with a fresh
        // JsonBuilder's JSON; other types are not tracked.
        switch (chat.messageType) {
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT:
                GrowingIO.getInstance().track("sendTextSuccess", new JsonBuilder().toJson());
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE:
                GrowingIO.getInstance().track("sendImageSuccess", new JsonBuilder().toJson());
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF:
                GrowingIO.getInstance().track("sendGifSuccess", new JsonBuilder().toJson());
                break;

        }
    }
}
