/*
 * Describes the DbLocation entity to ObjectBox: its database name, entity id, and one Property per
 * stored field (id, address, name, type, lat, lng, sid). The store reads this description through
 * the EntityInfo getters, builds DbLocationCursor instances through the cursor factory, and reads
 * an object's key through the id getter. Query code uses the static Property fields to name
 * columns. Every Property receives __INSTANCE while the class initialises, so the static fields
 * depend on their declaration order.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity "DbLocation". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DbLocation_ implements EntityInfo<DbLocation> {
    public static final String __DB_NAME = "DbLocation";

    public static final int __ENTITY_ID = 38;
    public static final String __ENTITY_NAME = "DbLocation";

    public static final Class<DbLocation> __ENTITY_CLASS = DbLocation.class;

    public static final CursorFactory<DbLocation> __CURSOR_FACTORY = new DbLocationCursor.Factory();

    @Internal
    static final DbLocationIdGetter __ID_GETTER = new DbLocationIdGetter();

    /**
     * Declared before every Property below because Java runs static initialisers top to bottom;
     * placed after them, each Property would be built with a null entity.
     */
    public final static DbLocation_ __INSTANCE = new DbLocation_();

    public final static Property<DbLocation> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The second number is the model id, kept apart from the ordinal: address has ordinal 1 in
     * __ALL_PROPERTIES but id 7.
     */
    public final static Property<DbLocation> address = new Property<>(__INSTANCE, 1, 7, String.class, "address");

    public final static Property<DbLocation> name = new Property<>(__INSTANCE, 2, 2, String.class, "name");

    public final static Property<DbLocation> type = new Property<>(__INSTANCE, 3, 3, String.class, "type");

    public final static Property<DbLocation> lat = new Property<>(__INSTANCE, 4, 4, float.class, "lat");

    public final static Property<DbLocation> lng = new Property<>(__INSTANCE, 5, 5, float.class, "lng");

    public final static Property<DbLocation> sid = new Property<>(__INSTANCE, 6, 6, String.class, "sid");

    /**
     * Order follows the ordinals 0 to 6, so index 4 holds lat.
     */
    public final static Property<DbLocation>[] __ALL_PROPERTIES = new Property[]{
        id,
        address,
        name,
        type,
        lat,
        lng,
        sid
    };

    public final static Property<DbLocation> __ID_PROPERTY = id;

    @Override
    public Class<DbLocation> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<DbLocation>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<DbLocation> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DbLocation> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DbLocation> getCursorFactory() {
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

    @Internal
    static final class DbLocationIdGetter implements IdGetter<DbLocation> {
        @Override
        public long getId(DbLocation object) {
            // Returns the field as stored; an object not yet put still holds the default 0.
            return object.id;
        }
    }

}
