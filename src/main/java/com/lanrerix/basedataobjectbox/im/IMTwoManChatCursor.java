package com.lanrerix.basedataobjectbox.im;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox generated Cursor implementation for "IMTwoManChat".
 */
public final class IMTwoManChatCursor extends Cursor<IMTwoManChat> {
    private static final IMTwoManChat_.IMTwoManChatIdGetter ID_GETTER = IMTwoManChat_.__ID_GETTER;

    private final static int __ID_messageId = IMTwoManChat_.messageId.id;
    private final static int __ID_sessionId = IMTwoManChat_.sessionId.id;
    private final static int __ID_senderId = IMTwoManChat_.senderId.id;
    private final static int __ID_receiverId = IMTwoManChat_.receiverId.id;
    private final static int __ID_timeStamp = IMTwoManChat_.timeStamp.id;
    private final static int __ID_lastResendtimeStamp = IMTwoManChat_.lastResendtimeStamp.id;
    private final static int __ID_messageType = IMTwoManChat_.messageType.id;
    private final static int __ID_messageStatus = IMTwoManChat_.messageStatus.id;
    private final static int __ID_messageContent = IMTwoManChat_.messageContent.id;
    private final static int __ID_isMessageOwner = IMTwoManChat_.isMessageOwner.id;
    private final static int __ID_isMessageRead = IMTwoManChat_.isMessageRead.id;
    private final static int __ID_isShowTime = IMTwoManChat_.isShowTime.id;
    private final static int __ID_title = IMTwoManChat_.title.id;
    private final static int __ID_params = IMTwoManChat_.params.id;
    private final static int __ID_action = IMTwoManChat_.action.id;
    private final static int __ID_desc = IMTwoManChat_.desc.id;
    private final static int __ID_eFilename = IMTwoManChat_.eFilename.id;
    private final static int __ID_imageId = IMTwoManChat_.imageId.id;
    private final static int __ID_weight = IMTwoManChat_.weight.id;
    private final static int __ID_mainUrl = IMTwoManChat_.mainUrl.id;
    private final static int __ID_thumbUrl = IMTwoManChat_.thumbUrl.id;
    private final static int __ID_localPath = IMTwoManChat_.localPath.id;
    private final static int __ID_imageType = IMTwoManChat_.imageType.id;
    private final static int __ID_width = IMTwoManChat_.width.id;
    private final static int __ID_height = IMTwoManChat_.height.id;
    private final static int __ID_isFakeMessage = IMTwoManChat_.isFakeMessage.id;
    private final static int __ID_isAnimated = IMTwoManChat_.isAnimated.id;
    private final static int __ID_fileSize = IMTwoManChat_.fileSize.id;
    private final static int __ID_ownerId = IMTwoManChat_.ownerId.id;

    public IMTwoManChatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMTwoManChat_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMTwoManChat entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(IMTwoManChat entity) {
        ToOne<DBUserInfo> owner = entity.owner;
        if (owner != null && owner.internalRequiresPutTarget()) {
            Cursor<DBUserInfo> targetCursor = getRelationTargetCursor(DBUserInfo.class);
            try {
                owner.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String messageId = entity.messageId;
        int __id_messageId = messageId != null ? __ID_messageId : 0;
        String sessionId = entity.sessionId;
        int __id_sessionId = sessionId != null ? __ID_sessionId : 0;
        String senderId = entity.senderId;
        int __id_senderId = senderId != null ? __ID_senderId : 0;
        String receiverId = entity.receiverId;
        int __id_receiverId = receiverId != null ? __ID_receiverId : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_messageId, messageId,
                __id_sessionId, sessionId,
                __id_senderId, senderId,
                __id_receiverId, receiverId);
        String messageContent = entity.messageContent;
        int __id_messageContent = messageContent != null ? __ID_messageContent : 0;
        String title = entity.title;
        int __id_title = title != null ? __ID_title : 0;
        String params = entity.params;
        int __id_params = params != null ? __ID_params : 0;
        String action = entity.action;
        int __id_action = action != null ? __ID_action : 0;
        collect400000(cursor, 0, 0,
                __id_messageContent, messageContent,
                __id_title, title,
                __id_params, params,
                __id_action, action);
        String desc = entity.desc;
        int __id_desc = desc != null ? __ID_desc : 0;
        String eFilename = entity.eFilename;
        int __id_eFilename = eFilename != null ? __ID_eFilename : 0;
        String imageId = entity.imageId;
        int __id_imageId = imageId != null ? __ID_imageId : 0;
        String mainUrl = entity.mainUrl;
        int __id_mainUrl = mainUrl != null ? __ID_mainUrl : 0;
        collect400000(cursor, 0, 0,
                __id_desc, desc,
                __id_eFilename, eFilename,
                __id_imageId, imageId,
                __id_mainUrl, mainUrl);
        String thumbUrl = entity.thumbUrl;
        int __id_thumbUrl = thumbUrl != null ? __ID_thumbUrl : 0;
        String localPath = entity.localPath;
        int __id_localPath = localPath != null ? __ID_localPath : 0;
        collect400000(cursor, 0, 0,
                __id_thumbUrl, thumbUrl,
                __id_localPath, localPath,
                0, null,
                0, null);
        collect002033(cursor, 0, 0,
                __ID_timeStamp, entity.timeStamp,
                __ID_lastResendtimeStamp, entity.lastResendtimeStamp,
                __ID_weight, entity.weight,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_fileSize, entity.fileSize,
                __ID_ownerId, entity.owner.getTargetId(),
                __ID_isMessageRead, entity.isMessageRead ? 1 : 0,
                __ID_messageType, entity.messageType,
                __ID_messageStatus, entity.messageStatus,
                __ID_isMessageOwner, entity.isMessageOwner ? 1 : 0,
                0, 0,
                0, 0);
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_height, entity.height,
                __ID_isFakeMessage, entity.isFakeMessage ? 1 : 0,
                __ID_isAnimated, entity.isAnimated ? 1 : 0,
                __ID_isShowTime, entity.isShowTime ? 1 : 0,
                __ID_imageType, entity.imageType,
                __ID_width, entity.width,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(IMTwoManChat entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<IMTwoManChat> {
        @Override
        public Cursor<IMTwoManChat> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new IMTwoManChatCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
