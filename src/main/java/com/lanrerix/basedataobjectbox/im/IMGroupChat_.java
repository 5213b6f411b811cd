/*
 * Describes the IMGroupChat entity to ObjectBox: store and entity names, entity id 3, nine
 * persisted properties, an id getter reading the public id field, and the factory that builds
 * IMGroupChatCursor. The cursor takes each property's id from here when it flattens an object. The
 * getters only hand back the static fields, so all the real content is in the Property
 * declarations.
 */
package com.lanrerix.basedataobjectbox.im;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * Metadata of the IMGroupChat entity: its properties, id getter and cursor factory.
 */
public final class IMGroupChat_ implements EntityInfo<IMGroupChat> {


    public static final String __DB_NAME = "IMGroupChat";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "IMGroupChat";

    public static final Class<IMGroupChat> __ENTITY_CLASS = IMGroupChat.class;

    public static final CursorFactory<IMGroupChat> __CURSOR_FACTORY = new IMGroupChatCursor.Factory();

    @Internal
    static final IMGroupChatIdGetter __ID_GETTER = new IMGroupChatIdGetter();

    /**
     * Must stay above the Property fields: static initialisers run in textual order, and each
     * Property receives this instance when it is built.
     */
    public static final IMGroupChat_ __INSTANCE = new IMGroupChat_();

    public final static Property<IMGroupChat> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * messageId is second in __ALL_PROPERTIES but carries property id 9, the highest here. The
     * cursor writes under the id, so changing it would stop values stored under the old id from
     * matching this property.
     */
    public final static Property<IMGroupChat> messageId = new Property<>(__INSTANCE, 1, 9, String.class, "messageId");

    public final static Property<IMGroupChat> sessionId = new Property<>(__INSTANCE, 2, 2, String.class, "sessionId");

    public final static Property<IMGroupChat> senderId = new Property<>(__INSTANCE, 3, 3, String.class, "senderId");

    public final static Property<IMGroupChat> receiverId = new Property<>(__INSTANCE, 4, 4, String.class, "receiverId");

    public final static Property<IMGroupChat> timeStamp = new Property<>(__INSTANCE, 5, 5, long.class, "timeStamp");

    public final static Property<IMGroupChat> messageType = new Property<>(__INSTANCE, 6, 6, int.class, "messageType");

    public final static Property<IMGroupChat> messageStatus = new Property<>(__INSTANCE, 7, 7, int.class, "messageStatus");

    public final static Property<IMGroupChat> messageContent = new Property<>(__INSTANCE, 8, 8, String.class, "messageContent");

    /**
     * Lists the properties by ordinal, so each entry's position equals its first constructor
     * argument, from id at 0 to messageContent at 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<IMGroupChat>[] __ALL_PROPERTIES = new Property[]{
        id,
        messageId,
        sessionId,
        senderId,
        receiverId,
        timeStamp,
        messageType,
        messageStatus,
        messageContent
    };

    public final static Property<IMGroupChat> __ID_PROPERTY = id;

    @Override

    public Class<IMGroupChat> getEntityClass() {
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
    
    public Property<IMGroupChat>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<IMGroupChat> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IMGroupChat> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<IMGroupChat> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 3 rather than __ENTITY_ID, so the two must be kept equal.
        return 3;
    }

    @Internal
    static final class IMGroupChatIdGetter implements IdGetter<IMGroupChat> {

        @Override
        public long getId(IMGroupChat object) {
            return object.id;
        }
    }

}
