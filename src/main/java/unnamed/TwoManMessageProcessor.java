/*
 * Stores one incoming or outgoing two-person chat message in the local database and updates its
 * conversation summary. The processor is built per message, and process must run the steps in a
 * fixed order. First it works out the peer account from the sender and receiver, then makes sure a
 * session row exists. Next it saves the message, skipping a message id already stored, and only
 * then rewrites the session's unread count, preview text, status and time. Whenever the peer's
 * stored profile lacks an avatar or nickname, a background profile fetch is scheduled. The
 * message, ids, session and timestamp are kept in fields shared by these steps.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.task.GetOnlineByWowoIdTask;
import com.talvetra.wwutil.AppUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class TwoManMessageProcessor implements IMessageDBProcessor {

    /**
     * Set once in the constructor; the other fields below it are filled by process and the steps
     * it calls.
     */
    private ChatMessage message;
    private String messageId;
    private String currentUserId;
    /**
     * The conversation partner's account id, which also serves as the session id and as the chat
     * row's session id; stays "" when both sides are the current user.
     */
    private String otherUserId;
    /**
     * True when the current user sent the message; it decides unread counting, the session status
     * and the sign of ownership.
     */
    private boolean isOutgoing;
    /**
     * Loaded or created by createSessionIfAbsent; saveChatMessage and updateSession both read and
     * change this same object.
     */
    private IMSession session;
    private BoxStore boxStore;
    private Box<IMSession> sessionBox;
    /**
     * The time written to both the chat row and the session, possibly held back to the session's
     * newer time by the rule in saveChatMessage.
     */
    private long sessionTimeStamp;

    public static final String UNSUPPORTED_MESSAGE_TIP = "当前版本暂不支持查看此消息";

    public TwoManMessageProcessor(@androidx.annotation.NonNull ChatMessage message, String messageId) {
        this.message = message;
        this.messageId = messageId;
        // The box store is fetched once per processor, so all steps of one message use the same
        // user store.
        boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
    }

    @Override
    public boolean process() {
        // An invalid message returns false before any field besides the constructor's is set.
        if (!ImChatHelper.isValidMessage(message)) {
            return false;
        }
        resolveSessionPeer();
        // otherUserId is checked here too, so a message where both sides are the current user
        // stores nothing.
        if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(currentUserId)
                && !TextUtils.isEmpty(otherUserId)) {
            // Must run before saveChatMessage, which reads session fields without a null check.
            createSessionIfAbsent();
            boolean saved = saveChatMessage();
            // A duplicate message id makes saveChatMessage return false, so the unread count is
            // not increased a second time for the same message.
            if (saved) {
                updateSession();
            }
            return saved;
        }
        return false;
    }

    private void resolveSessionPeer() {
        // Example: current user "A", sender "B" gives peer "B" and incoming; sender "A", receiver
        // "B" gives peer "B" and outgoing.
        currentUserId = WowoAppHelper.getWowoxId();
        otherUserId = "";
        if (!TextUtils.equals(currentUserId, message.getSenderId())) {
            otherUserId = message.getSenderId();
            isOutgoing = false;
        } else if (!TextUtils.equals(currentUserId, message.getReceiverId())) {
            otherUserId = message.getReceiverId();
            isOutgoing = true;
        }
    }

    // 创建会话
    private void createSessionIfAbsent() {
        // sessionBox is assigned here only, so this method must run before anything that uses that
        // field.
        sessionBox = boxStore.boxFor(IMSession.class);
        session = ObjectBoxUtils.makeSureOnly(
                sessionBox.query()
                        .equal(IMSession_.sessionId, otherUserId)
                        .build().find(), sessionBox);
        if (session == null) {
            session = new IMSession();
            // A new session starts with lastShowTime 0, which makes the first saved message show
            // its time.
            session.lastShowTime = 0;
            session.sessionTitle = "";
            session.avatorUrl = "";
            session.unreadCount = 0;

            Box<DBUserInfo> userBox = boxStore.boxFor(DBUserInfo.class);
            DBUserInfo user = ObjectBoxUtils.makeSureOnly(
                    userBox.query()
                            .equal(DBUserInfo_.wowoId, otherUserId)
                            .build().find(), userBox);
            // A missing user is saved at once as a bare row holding only the account id, so the
            // session owner points at a stored row.
            if (user == null) {
                user = new DBUserInfo();
                user.wowoId = otherUserId;
                long rowId = userBox.put(user);
                user.id = rowId;
            }
            // 如果用户信息不能完整，则要去服务器获取
            if (TextUtils.isEmpty(user.headPhoto)
                    || TextUtils.isEmpty(user.getNickName())) {
                // The title stays "" in this case, which leaves the session for the fetch task or
                // SessionTitleRefresher to fill in.
                scheduleProfileFetch(otherUserId);
            } else {
                session.sessionTitle = user.getRemarkNameOrNickname();
                session.avatorUrl = user.headPhoto;
                // The pinyin value is built from the original nickname followed by the remark
                // name, with a null remark name treated as "".
                session.pinyinNickName = PinyinUtils.getPinyin(user.getOriginalNickName()
                        + (user.remarkName == null ? "" : user.remarkName));
            }
            session.owner.setTarget(user);
            session.id = sessionBox.put(session);

            // The online-status request is sent only when a session is created, not for later
            // messages in the same conversation.
            WowoAppHelper.getWowoApp().sendTask(
                    new GetOnlineByWowoIdTask(otherUserId));
        }
    }

    private void updateMessageLastViewed() {
        long lastViewedMsgId = message.getMsgLV();
        // Negative values are not forwarded, so they never change the stored last-viewed id.
        if (lastViewedMsgId >= 0) {
            ObjectBoxUtils.updateMsgLV(lastViewedMsgId);
        }
    }

    /**
     * 更新会话
     */
    private void updateSession() {
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        if (TextUtils.isEmpty(otherUserId)) {
            return;
        }
        try {
            session.sessionId = otherUserId;
            session.type = IMDataBaseConfig.SESSION.SESSION_TYPE_2MAN_CHAT;

            // Only incoming unread messages count; the session's own counter and the shared unread
            // total each go up by one.
            if (!isOutgoing && !message.isRead()) {
                session.unreadCount++;
                ObjectBoxUtils.addOrSubtractUnreadMessageCount(1);
            }

            // 如果会话还没有用户信息，那么去取用户
            if (TextUtils.isEmpty(session.sessionTitle) ||
                    TextUtils.isEmpty(session.avatorUrl) ||
                    (session.owner == null) ||
                    (session.owner.getTarget() == null)) {
                // The user is looked up again here because the session may have been created
                // earlier without profile data.
                Box<DBUserInfo> userBox = boxStore.boxFor(DBUserInfo.class);
                DBUserInfo user = ObjectBoxUtils.makeSureOnly(
                        userBox.query()
                                .equal(DBUserInfo_.wowoId, otherUserId)
                                .build().find(), userBox);
                // Unlike createSessionIfAbsent, a missing user here is only built in memory and is
                // not put into the user box by this method.
                if (user == null) {
                    user = new DBUserInfo();
                    user.wowoId = otherUserId;
                }
                // 如果用户信息不能完整，则要去服务器获取
                if (TextUtils.isEmpty(user.headPhoto)
                        || TextUtils.isEmpty(user.getNickName())) {
                    scheduleProfileFetch(otherUserId);
                } else {
                    session.sessionTitle = user.getRemarkNameOrNickname();
                    session.avatorUrl = user.headPhoto;
                }
                session.owner.setTarget(user);
            }

            sessionTimeStamp = message.getTimeStamp();
            // Example: the session time is 2000, its latest status is sending or error, and an
            // incoming message is stamped 1500; the session keeps 2000. saveChatMessage already
            // applied the same rule, so recomputing it here gives the same value.
            if (session.timeStamp > 0
                    && message.getTimeStamp() > 0
                    && !isOutgoing
                    && (session.latestMessageStatus == IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING
                    || session.latestMessageStatus == IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR)
                    && session.timeStamp > message.getTimeStamp()) {
                // 最新消息状态为1或4且会话时间更新时，保留会话原有时间
                sessionTimeStamp = session.timeStamp;
            }

            session.timeStamp = sessionTimeStamp;
            // The status is set after the timestamp check, so that check reads the status left by
            // the previous message.
            if (isOutgoing) {
                session.latestMessageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING;
            } else {
                session.latestMessageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED;
            }
            // Only the summary is built here; the full content is stored on the chat row by
            // saveChatMessage.
            switch (message.getContentType()) {
                case TEXT:
                    TextContent textContent = message.getTextContent();
                    if (textContent != null) {
                        session.latestMessage = textContent.getText();
                    }
                    session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT;
                    break;

                case IMG:
                    session.latestMessage = "[图片]";
                    session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE;
                    break;

                case GIF:
                    session.latestMessage = "[图片]";
                    session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF;
                    break;

                case VIDEO:
                    session.latestMessage = "[视频]";
                    session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_VIDEO;
                    break;

                case PROXY:
                    ProxyMessage proxyContent = message.getProxyMessage();
                    // A proxy message with no payload, or a Type1 one without link content, leaves
                    // the previous preview text and type in place.
                    if (proxyContent == null) {
                        break;
                    }
                    if (proxyContent.getProxyType() == ProxyMessage.ProxyType.NOTICE) {
                        session.latestMessage = proxyContent.getContent();
                        session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_NOTICE;
                    } else if (proxyContent.getProxyType() == ProxyMessage.ProxyType.Type1) {
                        if (proxyContent.getLinkContent() != null) {
                            session.latestMessage = "[链接]" + proxyContent.getLinkContent().getTitle();
                            session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_PROXY_1;
                        }
                    } else if (proxyContent.getProxyType() == ProxyMessage.ProxyType.Type2) {
                        session.latestMessage = proxyContent.getContent();
                        session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END;
                    }
                    break;

                default:
                    session.latestMessage = UNSUPPORTED_MESSAGE_TIP;
                    session.latestMessageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT;
                    break;
            }
            // This put also stores the session's lastShowTime that saveChatMessage changed, since
            // saveChatMessage does not save the session itself.
            boxStore.boxFor(IMSession.class).put(session);

            MDLog.i("wowo_im", "TwoManProcessor===update session===id=="
                    + session.latestMessage + "==time==" + System.currentTimeMillis());
        } catch (Exception e) {
            MDLog.e("wowo_im_im_exception", "There is many session found for one chat!");
        }
    }

    /**
     * Returns true only when a new chat row was written; process uses that result to decide
     * whether the session is updated.
     */
    private boolean saveChatMessage() {
        if (TextUtils.isEmpty(currentUserId)) {
            return false;
        }
        if (TextUtils.isEmpty(otherUserId)) {
            return false;
        }
        Box<IMTwoManChat> box = boxStore.boxFor(IMTwoManChat.class);

        IMTwoManChat chat = ObjectBoxUtils.makeSureOnly(
                box.query()
                        .equal(IMTwoManChat_.messageId, messageId)
                        .build().find(), box);
        // An already stored message id means a repeated delivery, so nothing is written and false
        // is returned.
        if (chat != null) {
            return false;
        }
        sessionTimeStamp = message.getTimeStamp();
        if (session.timeStamp > 0
                && message.getTimeStamp() > 0
                && !isOutgoing
                && (session.latestMessageStatus == IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING
                || session.latestMessageStatus == IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR)
                && session.timeStamp > message.getTimeStamp()) {
            // 最新消息状态为1或4且会话时间更新时，保留会话原有时间
            sessionTimeStamp = session.timeStamp;
        }
        session.timeStamp = sessionTimeStamp;

        chat = new IMTwoManChat();

        chat.messageId = messageId;
        chat.sessionId = otherUserId;

        chat.senderId = message.getSenderId();
        chat.receiverId = message.getReceiverId();

        chat.timeStamp = sessionTimeStamp;

        // The ownership sign compares the sender with the current user directly, matching
        // isOutgoing as set by resolveSessionPeer.
        chat.isMessageOwner = TextUtils.equals(currentUserId, message.getSenderId()) ? true : false;
        // 默认未读
        chat.isMessageRead = false;
        chat.isFakeMessage = false;

        // 如果消息没有用户信息，那么去获取用户信息
        if (chat.owner == null || chat.owner.getTarget() == null) {
            Box<DBUserInfo> userBox = boxStore.boxFor(DBUserInfo.class);
            DBUserInfo user = ObjectBoxUtils.makeSureOnly(
                    userBox.query()
                            .equal(DBUserInfo_.wowoId, otherUserId)
                            .build().find(), userBox);
            // A missing user is attached only in memory here, the same as in updateSession.
            if (user == null) {
                user = new DBUserInfo();
                user.wowoId = otherUserId;
            }
            // 如果用户信息不能完整，则要去服务器获取
            if (TextUtils.isEmpty(user.headPhoto)
                    || TextUtils.isEmpty(user.getNickName())) {
                scheduleProfileFetch(otherUserId);
            }
            chat.owner.setTarget(user);
        }

        // Own messages start in the sending status and received ones in none; both record the
        // current time as their last resend time.
        if (chat.isMessageOwner) {
            chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING;
            chat.lastResendtimeStamp = System.currentTimeMillis();
        } else {
            chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_NONE;
            chat.lastResendtimeStamp = System.currentTimeMillis();
        }

        if (session.lastShowTime <= 0) {
            session.lastShowTime = chat.timeStamp;
            chat.isShowTime = true;
        } else if (chat.timeStamp - session.lastShowTime >= 10 * 60 * 1000) {
            session.lastShowTime = chat.timeStamp;
            chat.isShowTime = true;
        } else {
            chat.isShowTime = false;
        }
        switch (message.getContentType()) {
            case TEXT:
                chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT;
                TextContent textContent = message.getTextContent();
                if (textContent != null) {
                    chat.messageContent = textContent.getText();
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Text message.==" + textContent.getText());
                }
                break;
            case IMG:
                chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_IMAGE;
                ImageContent imageContent = message.getImageContent();
                // The image id fills the content, main and thumbnail fields alike; localPath is
                // filled only for the sender's own copy.
                if (imageContent != null) {
                    chat.messageContent = imageContent.getImageId();
                    chat.imageId = imageContent.getImageId();
                    chat.imageType = 0;
                    chat.mainUrl = imageContent.getImageId();
                    chat.thumbUrl = imageContent.getImageId();
                    chat.width = imageContent.getWidth();
                    chat.height = imageContent.getHeight();
                    chat.fileSize = imageContent.getFileSize();
                    if (chat.isMessageOwner) {
                        chat.localPath = imageContent.getImageId();
                    }
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Image message.==" + imageContent.getImageId());
                }
                break;
            case GIF:
                chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF;
                MediaContent mediaContent = message.getMediaContent();
                if (mediaContent != null) {
                    chat.messageContent = mediaContent.getMediaId();
                    chat.imageId = mediaContent.getMediaId();
                    chat.imageType = 0;
                    chat.mainUrl = mediaContent.getMediaId();
                    chat.thumbUrl = mediaContent.getMediaId();
                    chat.width = mediaContent.getWidth();
                    chat.height = mediaContent.getHeight();
                    chat.fileSize = mediaContent.getFileSize();
                    if (chat.isMessageOwner) {
                        chat.localPath = mediaContent.getMediaId();
                    }
                    MDLog.e("wowo_im", "TwoManMessageProcessor===get Image message.==" + mediaContent.getMediaId());
                }
                break;
            case PROXY:
                ProxyMessage proxyMessage = message.getProxyMessage();
                if (proxyMessage == null) {
                    break;
                }
                if (proxyMessage.getProxyType() == ProxyMessage.ProxyType.NOTICE) {
                    chat.messageContent = proxyMessage.getContent();
                    chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_NOTICE;
                } else if (proxyMessage.getProxyType() == ProxyMessage.ProxyType.Type1) {
                    // The proxy content is stored first and then replaced by the link's own
                    // content when link data is present.
                    chat.messageContent = proxyMessage.getContent();
                    chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_PROXY_1;
                    LinkContent linkContent = proxyMessage.getLinkContent();
                    if (linkContent != null) {
                        chat.title = linkContent.getTitle();
                        chat.messageContent = linkContent.getContent();
                        chat.desc = linkContent.getDesc();
                        chat.imageId = linkContent.getImageId();
                        chat.imageType = 0;
                        chat.mainUrl = linkContent.getImageId();
                        chat.thumbUrl = linkContent.getImageId();
                        chat.width = linkContent.getWidth();
                        chat.height = linkContent.getHeight();
                        chat.action = linkContent.getAction();
                    }
                } else if (proxyMessage.getProxyType() == ProxyMessage.ProxyType.Type2) {
                    chat.messageContent = proxyMessage.getContent();
                    chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END;
                    // For Type2 the last resend time set above is replaced by the time from the
                    // message's status info.
                    chat.lastResendtimeStamp =
                            proxyMessage.getStatusInfo().getTimeStamp();
                }
                break;
            default:
                chat.messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT;
                chat.messageContent = UNSUPPORTED_MESSAGE_TIP;
                break;
        }

        box.put(chat);
        MDLog.i("wowo_im", "TwoManProcessor===update message===id=="
                + chat.messageContent);
        return true;
    }

    private void scheduleProfileFetch(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        // The fetch runs through TaskRunner, so process does not wait for it and the session picks
        // up the profile only later.
        TaskRunner.execute(
                3,
                new UserProfileFetchTask(accountId));
    }
}
