/*
 * Static ObjectBox metadata for DbLocalQrCode: its names, entity ID, the id and path properties,
 * the ID getter and the cursor factory, all reachable through __INSTANCE and the EntityInfo
 * getters. DbLocalQrCodeCursor caches the path property ID and the ID getter from here.
 */
package com.lanrerix.basedataobjectbox.qrcode;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DbLocalQrCode_ implements EntityInfo<DbLocalQrCode> {

    public static final String __DB_NAME = "DbLocalQrCode";

    public static final String __ENTITY_NAME = "DbLocalQrCode";
    public static final int __ENTITY_ID = 41;

    public static final Class<DbLocalQrCode> __ENTITY_CLASS =  DbLocalQrCode.class;

    public static final CursorFactory<DbLocalQrCode> __CURSOR_FACTORY =  new DbLocalQrCodeCursor.Factory();

    @Internal
    static final DbLocalQrCodeIdGetter __ID_GETTER =  new DbLocalQrCodeIdGetter();

    /**
     * Created before the Property constants below, which pass it in. Static fields initialise in
     * order, so placing this line after them would give them null.
     */
    public final static DbLocalQrCode_ __INSTANCE =  new DbLocalQrCode_();

    /**
     * Key property at position 0 with property ID 1. path follows at position 1 with ID 2, the ID
     * the cursor sends for path.
     */
    public static final Property<DbLocalQrCode> id =  new Property<>( __INSTANCE, 0, 1, long.class,  "id", true,  "id");

    public static final Property<DbLocalQrCode> path =  new Property<>( __INSTANCE, 1, 2, String.class,  "path");

    @SuppressWarnings("unchecked")
    public static final Property<DbLocalQrCode>[] __ALL_PROPERTIES = new Property[]{ id, path };

    public static final Property<DbLocalQrCode> __ID_PROPERTY =  id;

    @Override public Property<DbLocalQrCode>[] getAllProperties() { return __ALL_PROPERTIES; }

    @Override public Property<DbLocalQrCode> getIdProperty() { return __ID_PROPERTY; }

    @Override public IdGetter<DbLocalQrCode> getIdGetter() { return __ID_GETTER; }

    @Override public CursorFactory<DbLocalQrCode> getCursorFactory() { return __CURSOR_FACTORY; }

    @Override public String getEntityName() { return __ENTITY_NAME; }

    @Override public Class<DbLocalQrCode> getEntityClass() { return __ENTITY_CLASS; }

    @Override public String getDbName() { return __DB_NAME; }

    @Override public int getEntityId() { return __ENTITY_ID; }

    /**
     * Returns the public id field, which is 0 until the object is first put.
     */
    @Internal
    static final class DbLocalQrCodeIdGetter implements IdGetter<DbLocalQrCode> {
        @Override
        public long getId(DbLocalQrCode object) {
            return  object.id;
        }
    }
}
