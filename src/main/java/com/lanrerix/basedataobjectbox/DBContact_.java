/*
 * Describes the DBContact entity to ObjectBox: its name, entity ID 18, ten properties, the ID
 * getter and the cursor factory. Each Property pairs a position in __ALL_PROPERTIES with a
 * property ID, and DBContactCursor reads those IDs when it writes. Every getter method returns one
 * of these static fields, so queries, the cursor and any other caller share the same objects.
 */
package com.lanrerix.basedataobjectbox;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity "DBContact". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBContact_ implements io.objectbox.EntityInfo<DBContact> {
    public final static String __DB_NAME = "DBContact";
    public final static int __ENTITY_ID = 18;
    public final static String __ENTITY_NAME = "DBContact";
    public final static Class<DBContact> __ENTITY_CLASS = DBContact.class;
    public final static io.objectbox.internal.CursorFactory<DBContact> __CURSOR_FACTORY = new DBContactCursor.Factory();
    @Internal
    static final DBContactIdGetter __ID_GETTER = new DBContactIdGetter();
    /**
     * __INSTANCE must stay declared before the Property fields, which pass it to their
     * constructors; with Java's top-to-bottom static initialisation, moving it below them would
     * hand them null.
     */
    public final static DBContact_ __INSTANCE = new DBContact_();


    /**
     * see {@link DBContact#id}
     */
    public final static io.objectbox.Property<DBContact> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * see {@link DBContact#phoneNumber}
     */
    public final static io.objectbox.Property<DBContact> phoneNumber = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "phoneNumber");
    /**
     * see {@link DBContact#contactName}
     */
    public final static io.objectbox.Property<DBContact> contactName = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "contactName");
    /**
     * see {@link DBContact#wowoxId}
     */
    public final static io.objectbox.Property<DBContact> wowoxId = new io.objectbox.Property<>(__INSTANCE, 3, 9, String.class, "wowoxId");
    /**
     * see {@link DBContact#action}
     */
    public final static io.objectbox.Property<DBContact> action = new io.objectbox.Property<>(__INSTANCE, 4, 6, String.class, "action");
    /**
     * see {@link DBContact#nickName}
     */
    public final static io.objectbox.Property<DBContact> nickName = new io.objectbox.Property<>(__INSTANCE, 5, 7, String.class, "nickName");
    /**
     * see {@link DBContact#headPhoto}
     */
    public final static io.objectbox.Property<DBContact> headPhoto = new io.objectbox.Property<>(__INSTANCE, 6, 8, String.class, "headPhoto");
    /**
     * see {@link DBContact#relationStatus}
     */
    public final static io.objectbox.Property<DBContact> relationStatus = new io.objectbox.Property<>(__INSTANCE, 7, 10, int.class, "relationStatus");
    /**
     * see {@link DBContact#pinyinContactName}
     */
    public final static io.objectbox.Property<DBContact> pinyinContactName = new io.objectbox.Property<>(__INSTANCE, 8, 11, String.class, "pinyinContactName");
    /**
     * see {@link DBContact#status}
     */
    public final static io.objectbox.Property<DBContact> status = new io.objectbox.Property<>(__INSTANCE, 9, 12, int.class, "status");

    /**
     * Entries follow the ordinals 0 to 9, but the property IDs are not in that order: wowoxId has
     * ID 9 while action has 6 and relationStatus 10, so code needing a column's ID must read the
     * Property's id rather than derive it from position. The ID property is the only one built
     * with the true flag that marks it as the entity's ID.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<DBContact>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            phoneNumber,
            contactName,
            wowoxId,
            action,
            nickName,
            headPhoto,
            relationStatus,
            pinyinContactName,
            status
    };
    /**
     * Same object as the id field, so getIdProperty and __ALL_PROPERTIES[0] refer to one instance.
     */
    public final static io.objectbox.Property<DBContact> __ID_PROPERTY = id;

    @Override
    public Class<DBContact> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public io.objectbox.Property<DBContact>[] getAllProperties() {
        // Returns the shared array itself, so a caller that writes into it changes it for every
        // other caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<DBContact> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<DBContact> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DBContact> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Supplies entity IDs to DBContactCursor.getId through the cursor's static ID_GETTER.
     */
    @Internal
    static final class DBContactIdGetter implements io.objectbox.internal.IdGetter<DBContact> {
        @Override
        public long getId(DBContact object) {
            // Reads the field directly; it holds whatever the object was given until a put writes
            // the store's ID back.
            return object.id;
        }
    }

}
