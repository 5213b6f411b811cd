/*
 * Writes DBNotify objects into the ObjectBox store. put splits the entity's fields across three
 * native collect calls that together form one record. Each value is tagged with a property ID
 * cached from DBNotify_, and the ID getter is shared with that class. Factory is how the store
 * builds this cursor for a transaction and native cursor handle.
 */
package com.lanrerix.basedataobjectbox.notify;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor implementation for "DBNotify".
 */
public final class DBNotifyCursor extends Cursor<DBNotify> {
    private static final DBNotify_.DBNotifyIdGetter ID_GETTER = DBNotify_.__ID_GETTER;


    /**
     * Property IDs taken from the DBNotify_ constants, so timeStamp is 11 and themeType is 16.
     * These IDs, not field order, label each value that put hands to the native side.
     */
    private final static int __ID_timeStamp = DBNotify_.timeStamp.id;
    private final static int __ID_messageId = DBNotify_.messageId.id;
    private final static int __ID_from = DBNotify_.from.id;
    private final static int __ID_to = DBNotify_.to.id;
    private final static int __ID_content = DBNotify_.content.id;
    private final static int __ID_fromHeadPhoto = DBNotify_.fromHeadPhoto.id;
    private final static int __ID_type = DBNotify_.type.id;
    private final static int __ID_title = DBNotify_.title.id;
    private final static int __ID_img = DBNotify_.img.id;
    private final static int __ID_textDisplay = DBNotify_.textDisplay.id;
    private final static int __ID_action = DBNotify_.action.id;
    private final static int __ID_params = DBNotify_.params.id;
    private final static int __ID_isDone = DBNotify_.isDone.id;
    private final static int __ID_themeType = DBNotify_.themeType.id;


    public DBNotifyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBNotify_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(DBNotify entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(DBNotify entity) {

        // A null string goes out with ID 0 so the collector skips it. For example, a null title
        // gives __id5 = 0 and no title value is written.
        String to = entity.to;
        int __id3 = to != null ? __ID_to : 0;
        String from = entity.from;
        int __id2 = from != null ? __ID_from : 0;
        String messageId = entity.messageId;
        int __id15 = messageId != null ? __ID_messageId : 0;
        String content = entity.content;
        int __id8 = content != null ? __ID_content : 0;
        String fromHeadPhoto = entity.fromHeadPhoto;
        int __id9 = fromHeadPhoto != null ? __ID_fromHeadPhoto : 0;
        String textDisplay = entity.textDisplay;
        int __id14 = textDisplay != null ? __ID_textDisplay : 0;
        String action = entity.action;
        int __id7 = action != null ? __ID_action : 0;
        String params = entity.params;
        int __id12 = params != null ? __ID_params : 0;
        String img = entity.img;
        int __id13 = img != null ? __ID_img : 0;
        String title = entity.title;
        int __id5 = title != null ? __ID_title : 0;


        // First of three chained calls, with four strings per call. Flag 1 starts the record, the
        // middle call passes 0 and the last passes 2 to finish it. Only the final call's result is
        // used as the ID, so that call has to come last.
        collect400000(cursor, 0, 1,
                __id15, messageId, __id2, from, __id3, to, __id8, content);
        collect400000(cursor, 0, 0,
                __id9, fromHeadPhoto, __id5, title, __id13, img, __id14, textDisplay);
        // Carries the last two strings plus every number. timeStamp, type and themeType fill the
        // long slots, with the ints widened. isDone goes in an int slot as 1 or 0. Unused slots
        // get ID 0. With entity.id at 0 a new ID is assigned and stored back on the entity.
        entity.id = collect313311(cursor, entity.id, 2,
                __id7, action, __id12, params, 0, null, 0, null, __ID_timeStamp, entity.timeStamp,
                __ID_type, entity.type, __ID_themeType, entity.themeType, __ID_isDone, entity.isDone ? 1 : 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        return entity.id;
    }

    /**
     * Exposed by DBNotify_ as __CURSOR_FACTORY; each createCursor call returns a new
     * DBNotifyCursor bound to the given transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<DBNotify> {
        @Override
        public Cursor<DBNotify> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBNotifyCursor(tx, cursor, boxStore);
        }
    }
}
