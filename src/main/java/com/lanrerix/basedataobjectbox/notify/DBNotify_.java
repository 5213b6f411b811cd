/*
 * Static ObjectBox metadata for DBNotify: its names, entity ID, one Property per stored field, the
 * ID getter and the cursor factory. The store reaches all of it through __INSTANCE and the
 * EntityInfo getters. DBNotifyCursor reads property IDs from the Property constants here and
 * reuses the same ID getter, so the two files must agree on every field.
 */
package com.lanrerix.basedataobjectbox.notify;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBNotify_ implements EntityInfo<DBNotify> {

    public static final String __DB_NAME = "DBNotify";

    public static final String __ENTITY_NAME = "DBNotify";
    public static final int __ENTITY_ID = 11;

    public static final Class<DBNotify> __ENTITY_CLASS = DBNotify.class;

    /**
     * Returned by getCursorFactory; the store calls it to get a fresh DBNotifyCursor per
     * transaction.
     */
    public static final CursorFactory<DBNotify> __CURSOR_FACTORY = new DBNotifyCursor.Factory();

    /**
     * Package-private so DBNotifyCursor can cache the same instance as its ID_GETTER.
     */
    @Internal
    static final DBNotifyIdGetter __ID_GETTER = new DBNotifyIdGetter();

    /**
     * Must be created before the Property constants below, which pass it in. Static fields
     * initialise in textual order, so moving this line after them would hand them null.
     */
    public final static DBNotify_ __INSTANCE = new DBNotify_();

    /**
     * Arguments are the owning entity info, the position in __ALL_PROPERTIES, the property ID, the
     * Java type and the name. For the key they add true and its database name. Here id sits at
     * position 0 with property ID 1.
     */
    public static final Property<DBNotify> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position and property ID differ. timeStamp is second in the array but has ID 11, and 11 is
     * the value DBNotifyCursor.put sends for it.
     */
    public static final Property<DBNotify> timeStamp =
            new Property<>(__INSTANCE, 1, 11, long.class, "timeStamp");

    public static final Property<DBNotify> messageId =
            new Property<>(__INSTANCE, 2, 15, String.class, "messageId");

    public static final Property<DBNotify> from =
            new Property<>(__INSTANCE, 3, 2, String.class, "from");

    public static final Property<DBNotify> to =
            new Property<>(__INSTANCE, 4, 3, String.class, "to");

    public static final Property<DBNotify> content =
            new Property<>(__INSTANCE, 5, 8, String.class, "content");

    public static final Property<DBNotify> fromHeadPhoto =
            new Property<>(__INSTANCE, 6, 9, String.class, "fromHeadPhoto");

    public static final Property<DBNotify> type =
            new Property<>(__INSTANCE, 7, 4, int.class, "type");

    public static final Property<DBNotify> title =
            new Property<>(__INSTANCE, 8, 5, String.class, "title");

    public static final Property<DBNotify> img =
            new Property<>(__INSTANCE, 9, 13, String.class, "img");

    public static final Property<DBNotify> textDisplay =
            new Property<>(__INSTANCE, 10, 14, String.class, "textDisplay");

    public static final Property<DBNotify> action =
            new Property<>(__INSTANCE, 11, 7, String.class, "action");

    public static final Property<DBNotify> params =
            new Property<>(__INSTANCE, 12, 12, String.class, "params");

    public static final Property<DBNotify> isDone =
            new Property<>(__INSTANCE, 13, 10, boolean.class, "isDone");

    public static final Property<DBNotify> themeType =
            new Property<>(__INSTANCE, 14, 16, int.class, "themeType");

    /**
     * Listed in position order, matching each Property's position argument from 0 for id through
     * 14 for themeType.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBNotify>[] __ALL_PROPERTIES = new Property[]{
            id,
            timeStamp,
            messageId,
            from,
            to,
            content,
            fromHeadPhoto,
            type,
            title,
            img,
            textDisplay,
            action,
            params,
            isDone,
            themeType
    };

    /**
     * The key property; getIdProperty returns it.
     */
    public static final Property<DBNotify> __ID_PROPERTY = id;

    @Override
    public Property<DBNotify>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBNotify> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBNotify> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBNotify> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBNotify> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key straight from the public field. That is 0 for a new DBNotify, whose long id
     * starts at 0.
     */
    @Internal
    static final class DBNotifyIdGetter implements IdGetter<DBNotify> {
        @Override
        public long getId(DBNotify object) {
            return object.id;
        }
    }
}
