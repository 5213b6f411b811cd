/*
 * Writes DbQuestionBean objects into ObjectBox within a transaction. put makes two native calls.
 * The first sends the strings text, text2, bgUrl and answer. The second sends action, type, cate
 * and the current id, and returns the stored id. The property ids come from DbQuestionBean_, whose
 * cursor factory creates one of these cursors per transaction.
 */
package com.lanrerix.basedataobjectbox.question;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

/**
 * ObjectBox cursor.
 */
public final class DbQuestionBeanCursor extends Cursor<DbQuestionBean> {
    @Override
    public final long getId(DbQuestionBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * ID_GETTER, for internal ObjectBox use only.
     */
    private static final DbQuestionBean_.DbQuestionBeanIdGetter ID_GETTER = DbQuestionBean_.__ID_GETTER;

    /**
     * Property ids are read once from DbQuestionBean_, so each put passes them without a lookup.
     */
    private final static int __ID_type = DbQuestionBean_.type.id;
    private final static int __ID_text = DbQuestionBean_.text.id;
    private final static int __ID_text2 = DbQuestionBean_.text2.id;
    private final static int __ID_cate = DbQuestionBean_.cate.id;
    private final static int __ID_bgUrl = DbQuestionBean_.bgUrl.id;
    private final static int __ID_answer = DbQuestionBean_.answer.id;
    private final static int __ID_action = DbQuestionBean_.action.id;

    public DbQuestionBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DbQuestionBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(DbQuestionBean entity) {
        String text = entity.text;
        // A null string passes property id 0, so the call leaves that property out rather than
        // storing a value.
        int __id1 = text != null ? __ID_text : 0;
        String text2 = entity.text2;
        int __id2 = text2 != null ? __ID_text2 : 0;
        String bgUrl = entity.bgUrl;
        int __id3 = bgUrl != null ? __ID_bgUrl : 0;
        String answer = entity.answer;
        int __id4 = answer != null ? __ID_answer : 0;

        collect400000(cursor, 0, 1,
                __id1, text, __id2, text2,
                __id3, bgUrl, __id4, answer);

        String action = entity.action;
        int __id5 = action != null ? __ID_action : 0;

        // entity.id is 0 for a new object and nonzero for an update; the call returns the id the
        // row ends up with. The slots passed as 0 carry no property.
        long __assignedId = collect313311(cursor, entity.id,
                2,
                __id5, action, 0, null, 0, null, 0, null,
                __ID_type, entity.type,
                __ID_cate, entity.cate,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        // Writing the id back lets the same object be put again as an update.
        entity.id = __assignedId;

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DbQuestionBean> {
        @Override
        public Cursor<DbQuestionBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DbQuestionBeanCursor(tx, cursor, boxStore);
        }
    }
}
