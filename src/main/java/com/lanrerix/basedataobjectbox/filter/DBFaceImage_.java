package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBFaceImage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBFaceImage_ implements EntityInfo<DBFaceImage> {

    public static final String __ENTITY_NAME = "DBFaceImage";

    public static final int __ENTITY_ID = 30;

    public static final Class<DBFaceImage> __ENTITY_CLASS = DBFaceImage.class;

    public static final String __DB_NAME = "DBFaceImage";

    public static final CursorFactory<DBFaceImage> __CURSOR_FACTORY = new DBFaceImageCursor.Factory();

    @Internal
    static final DBFaceImageIdGetter __ID_GETTER = new DBFaceImageIdGetter();

    public final static DBFaceImage_ __INSTANCE = new DBFaceImage_();

    public final static Property<DBFaceImage> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBFaceImage> path =
            new Property<>(__INSTANCE, 1, 2, String.class, "path");

    public final static Property<DBFaceImage> mediaId =
            new Property<>(__INSTANCE, 2, 4, int.class, "mediaId");

    public final static Property<DBFaceImage> rotate =
            new Property<>(__INSTANCE, 3, 5, int.class, "rotate");

    public final static Property<DBFaceImage> createdTime =
            new Property<>(__INSTANCE, 4, 6, long.class, "createdTime");

    public final static Property<DBFaceImage> left =
            new Property<>(__INSTANCE, 5, 7, float.class, "left");

    public final static Property<DBFaceImage> top =
            new Property<>(__INSTANCE, 6, 8, float.class, "top");

    public final static Property<DBFaceImage> right =
            new Property<>(__INSTANCE, 7, 9, float.class, "right");

    public final static Property<DBFaceImage> bottom =
            new Property<>(__INSTANCE, 8, 10, float.class, "bottom");

    public final static Property<DBFaceImage> outLeft =
            new Property<>(__INSTANCE, 9, 20, float.class, "outLeft");

    public final static Property<DBFaceImage> outTop =
            new Property<>(__INSTANCE, 10, 21, float.class, "outTop");

    public final static Property<DBFaceImage> outRight =
            new Property<>(__INSTANCE, 11, 22, float.class, "outRight");

    public final static Property<DBFaceImage> outBottom =
            new Property<>(__INSTANCE, 12, 23, float.class, "outBottom");

    public final static Property<DBFaceImage> scale =
            new Property<>(__INSTANCE, 13, 11, float.class, "scale");

    public final static Property<DBFaceImage> width =
            new Property<>(__INSTANCE, 14, 15, int.class, "width");

    public final static Property<DBFaceImage> height =
            new Property<>(__INSTANCE, 15, 16, int.class, "height");

    public final static Property<DBFaceImage> landmarks137 =
            new Property<>(__INSTANCE, 16, 12, String.class, "landmarks137");

    public final static Property<DBFaceImage> originLandmarks96 =
            new Property<>(__INSTANCE, 17, 24, String.class, "originLandmarks96");

    public final static Property<DBFaceImage> smallFeature =
            new Property<>(__INSTANCE, 18, 18, String.class, "smallFeature");

    public final static Property<DBFaceImage> lastCheckedBlackVersion =
            new Property<>(__INSTANCE, 19, 17, int.class, "lastCheckedBlackVersion");

    @SuppressWarnings("unchecked")
    public final static Property<DBFaceImage>[] __ALL_PROPERTIES = new Property[]{
        id,
        path,
        mediaId,
        rotate,
        createdTime,
        left,
        top,
        right,
        bottom,
        outLeft,
        outTop,
        outRight,
        outBottom,
        scale,
        width,
        height,
        landmarks137,
        originLandmarks96,
        smallFeature,
        lastCheckedBlackVersion
    };

    public final static Property<DBFaceImage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBFaceImage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBFaceImage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBFaceImage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBFaceImage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBFaceImage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBFaceImageIdGetter implements IdGetter<DBFaceImage> {
        @Override
        public long getId(DBFaceImage object) {
            return object.id;
        }
    }
}
