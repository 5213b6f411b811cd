/*
 * Routes each command in a decoded message batch by its type, then hands it to MessageStore for
 * storage. ACK commands and sync pushes go to SyncManager. Kick pushes and PUSH commands become
 * EventBus events. RTC commands go to FaceTimeManager, and authentication responses either set the
 * app's authenticated flag or report an auth failure. Every other type is only logged, and the
 * class keeps no state of its own.
 */
package unnamed;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.main.SyncManager;

public class MessageDispatcher {
    /**
     * Each of the first count commands is routed before it is stored, so its handlers have run by
     * the time MessageStore sees it. count must not exceed the batch size, because getMessage is
     * called with every index below it.
     */
    public static void dispatchMessages(MessageBatch messages, int count) {
        for (int i = 0; i < count; i++) {
            dispatchPacket(messages.getMessage(i),null);
            MessageStore.storeMessage(messages.getMessage(i));
        }
    }

    /**
     * Works like dispatchMessages but passes the connection down to the ACK and PSH handlers;
     * PacketReader uses this variant.
     */
    public static void dispatchMessagesWithListener(Connection listener, MessageBatch messages, int count) {
        for (int i = 0; i < count; i++) {
            dispatchPacket(messages.getMessage(i),listener);
            MessageStore.storeMessage(messages.getMessage(i));
        }
    }

    /**
     * A RESP without a response body returns early and skips the final cmdId log line; every other
     * case reaches that line.
     */
    private static void dispatchPacket(CommandMessage message, Connection listener) {
        switch (message.getType()) {
            case ACK:
                MDLog.i("wowo_im","IMPMessageParser===get ack message.");
                handleAckMessage(message.getAck(), listener);
                break;
            case FIN:
                MDLog.i("wowo_im","IMPMessageParser===get fin message.");
                break;
            case MSG:
                MDLog.i("wowo_im","IMPMessageParser===get normal message.");
                break;
            case PSH:
                MDLog.i("wowo_im","IMPMessageParser===get psh message.");
                handlePushMessage(message.getPsh(), listener);
                break;
            case PUSH:
                // PUSH posts its event directly and does not go through handlePushMessage, so kick
                // and sync handling apply only to PSH commands.
                EventBus.post(new PushEvent(message.getPsh()));
                MDLog.i("wowo_im","IMPMessageParser===get PUSH message.");
                break;
            case RESP:
                MDLog.i("wowo_im","IMPMessageParser===get RESP message. ID = " + message.getMessageId());
                RespMessage response = message.getResponse();
                if (response == null) {
                    return;
                }

                MDLog.e("wowo_im","IMPMessageParser===get RESP message. message = " + response.getMessage());
                handleResponse(response);
                break;
            case SET:
                MDLog.i("wowo_im","IMPMessageParser===get set message.");
                break;
            case SYNC:
                MDLog.i("wowo_im","IMPMessageParser===get sync message.");
                break;
            case NOTIFY:
                MDLog.i("wowo_im","IMPMessageParser===get notify message.");
                break;
            case RTC:
                // RTC commands are forwarded, with their command id, to the shared FaceTimeManager
                // instance.
                FaceTimeManager.instance.dispatchFaceTimeMessage(message.getRtcCommand(), message.getMessageId());
                break;
        }
        MDLog.i("wowo_im","IMPMessageParser===get message cmdId is= " + message.getMessageId());
    }

    /**
     * Only SAUTH responses change any state; MSG responses are ignored, and any other type is
     * logged as unrecognized.
     */
    private static void handleResponse(RespMessage respMessage) {
        switch (respMessage.getType()) {
            case SAUTH:
                handleAuthResponse(respMessage);
                break;
            case MSG:
                break;
            default:
                MDLog.e("wowo_im", "RespMessageProcessor===UNRECOGNIZED===id==");
                break;
        }
    }

    /**
     * Any status other than SUCCESS, not only an explicit failure, triggers onAuthFailed.
     */
    private static void handleAuthResponse(RespMessage respMessage) {
        switch (respMessage.getStatus()) {
            case SUCCESS:
                WowoAppHelper.getWowoApp().setAuthenticated(true);
                break;
            default:
                WowoAppHelper.getWowoApp().onAuthFailed();
                break;
        }
    }

    private static void handleAckMessage(AckCommand message, Connection listener) {
        MDLog.i("wowo_im", "handleAckMessage");
        // The connection argument plays no part here; the ACK goes straight to the shared
        // SyncManager.
        SyncManager.instance.receiveACK(message);
    }

    private static void handlePushMessage(PshCommand message, Connection listener) {
        MDLog.i("wowo_im", "handlePushMessage");
        // KICK posts a KickEvent tagged with the parser name and SYNC hands the push to
        // SyncManager; any other push type is dropped without a log line.
        if (message.getType() == PshCommand.Type.KICK) {
            EventBus.post(new KickEvent("IMPMessageParser"));
        } else if (message.getType() == PshCommand.Type.SYNC) {
            SyncManager.instance.receivePUSH(message);
        }
    }

    private static void handleOtherMessage(OtherMessage message, Connection listener) {
    }
}
