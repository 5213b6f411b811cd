/*
 * Describes DbGuidBean's stored layout to ObjectBox: nine Property fields, their array, the id
 * property and the cursor factory, all exposed through the EntityInfo methods. DbGuidBeanCursor
 * copies its property ids from these fields when it loads. DbFeedBean_.guids uses __INSTANCE as
 * the target of a feed's image list. Static fields initialise in textual order, so __INSTANCE must
 * stay above the properties that take it.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DbGuidBean_ implements EntityInfo<DbGuidBean> {

    public static final String __DB_NAME = "DbGuidBean";

    /**
     * Must equal the literal that getEntityId returns.
     */
    public static final int __ENTITY_ID = 42;

    public static final String __ENTITY_NAME = "DbGuidBean";

    public static final Class<DbGuidBean> __ENTITY_CLASS = DbGuidBean.class;

    public static final io.objectbox.internal.CursorFactory<DbGuidBean> __CURSOR_FACTORY = new DbGuidBeanCursor.Factory();

    @Internal
    static final DbGuidBeanIdGetter __ID_GETTER = new DbGuidBeanIdGetter();

    public static final DbGuidBean_ __INSTANCE = new DbGuidBean_();

    /**
     * The only property marked as the id; __ID_PROPERTY refers to it.
     */
    public static final io.objectbox.Property<DbGuidBean> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<DbGuidBean> imageId =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "imageId");

    public static final io.objectbox.Property<DbGuidBean> isOrigin =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "isOrigin");

    /**
     * Property id 7 is out of step with ordinal 3, and width and height follow with ids 4 and 5;
     * cursors read the id through DbGuidBean_.isGif.id, so the two numbers must not be swapped.
     */
    public static final io.objectbox.Property<DbGuidBean> isGif =
            new io.objectbox.Property<>(__INSTANCE, 3, 7, int.class, "isGif");

    public static final io.objectbox.Property<DbGuidBean> width =
            new io.objectbox.Property<>(__INSTANCE, 4, 4, int.class, "width");

    public static final io.objectbox.Property<DbGuidBean> height =
            new io.objectbox.Property<>(__INSTANCE, 5, 5, int.class, "height");

    public static final io.objectbox.Property<DbGuidBean> size =
            new io.objectbox.Property<>(__INSTANCE, 6, 6, long.class, "size");

    public static final io.objectbox.Property<DbGuidBean> zipStatus =
            new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "zipStatus");

    public static final io.objectbox.Property<DbGuidBean> poster =
            new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "poster");

    /**
     * Order matches each ordinal argument, from id at 0 to poster at 8.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<DbGuidBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            imageId,
            isOrigin,
            isGif,
            width,
            height,
            size,
            zipStatus,
            poster
    };

    public static final io.objectbox.Property<DbGuidBean> __ID_PROPERTY = id;

    @Override
    public Class<DbGuidBean> getEntityClass() {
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
    public io.objectbox.Property<DbGuidBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<DbGuidBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<DbGuidBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Literal 42 mirrors __ENTITY_ID; change both together.
     */
    @Override
    public int getEntityId() {
        return 42;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DbGuidBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Used by getIdGetter and by DbGuidBeanCursor, which reads ids through it.
     */
    @Internal
    static final class DbGuidBeanIdGetter implements IdGetter<DbGuidBean> {
        @Override
        public long getId(DbGuidBean object) {
            return object.id;
        }
    }
}
