/*
 * Describes the IMDraftMessage entity to ObjectBox: store and entity names, entity id 8, four
 * persisted properties, how to read an object's id, and which factory builds its cursor.
 * IMDraftMessageCursor reads the property ids and the id getter from here when it writes objects.
 * Every getter returns one of the static fields unchanged.
 */
package com.lanrerix.basedataobjectbox.im;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * Metadata of the IMDraftMessage entity: its properties, id getter and cursor factory.
 */
public final class IMDraftMessage_ implements EntityInfo<IMDraftMessage> {


    public static final String __DB_NAME = "IMDraftMessage";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "IMDraftMessage";

    public static final Class<IMDraftMessage> __ENTITY_CLASS = IMDraftMessage.class;

    public static final CursorFactory<IMDraftMessage> __CURSOR_FACTORY = new IMDraftMessageCursor.Factory();

    @Internal
    static final IMDraftMessageIdGetter __ID_GETTER = new IMDraftMessageIdGetter();

    /**
     * Static fields initialise in textual order, so this singleton must be created before the
     * Property fields below, which all receive it. If it were moved lower, they would be given
     * null.
     */
    public static final IMDraftMessage_ __INSTANCE = new IMDraftMessage_();

    public final static Property<IMDraftMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<IMDraftMessage> messageType = new Property<>(__INSTANCE, 1, 2, int.class, "messageType");

    /**
     * The second number is the property id the cursor writes under, and it differs from the
     * position in __ALL_PROPERTIES: timeStamp sits at index 2 but is stored as id 4, while
     * messageId is index 3 and id 3.
     */
    public final static Property<IMDraftMessage> timeStamp = new Property<>(__INSTANCE, 2, 4, long.class, "timeStamp");

    public final static Property<IMDraftMessage> messageId = new Property<>(__INSTANCE, 3, 3, String.class, "messageId");

    @SuppressWarnings("unchecked")
    public final static Property<IMDraftMessage>[] __ALL_PROPERTIES = new Property[]{
        id,
        messageType,
        timeStamp,
        messageId
    };

    public final static Property<IMDraftMessage> __ID_PROPERTY = id;

    @Override

    public Class<IMDraftMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override

    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    
    public Property<IMDraftMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<IMDraftMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IMDraftMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<IMDraftMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 8 rather than __ENTITY_ID, so the two values must be changed
        // together.
        return 8;
    }

    @Internal
    static final class IMDraftMessageIdGetter implements IdGetter<IMDraftMessage> {

        @Override
        public long getId(IMDraftMessage object) {
            return object.id;
        }
    }

}
