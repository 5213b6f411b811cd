/*
 * Describes the DbQuestionBean entity to ObjectBox: its class and names, its entity id, its eight
 * properties, how to read an object's id and how to create a cursor. ObjectBox reads the entity
 * through these getters. The cursor reads property ids from the static Property fields. Queries
 * such as the one in DbQuestionBean.filter use fields like type as conditions.
 */
package com.lanrerix.basedataobjectbox.question;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * EntityInfo of DbQuestionBean, for internal ObjectBox use only.
 */
public final class DbQuestionBean_ implements EntityInfo<DbQuestionBean> {
    public final static Class<DbQuestionBean> __ENTITY_CLASS = DbQuestionBean.class;
    /**
     * Internal DB name "DbQuestionBean".
     */
    public final static String __DB_NAME = "DbQuestionBean";
    public final static String __ENTITY_NAME = "DbQuestionBean";
    public final static int __ENTITY_ID = 44;
    /**
     * CURSOR_FACTORY, for internal ObjectBox use only.
     * <p>
     * Creates a Cursor instance for a transaction.
     */
    public final static CursorFactory<DbQuestionBean> __CURSOR_FACTORY = new DbQuestionBeanCursor.Factory();
    /**
     * ID_GETTER, for internal ObjectBox use only.
     */
    @Internal
    final static DbQuestionBeanIdGetter __ID_GETTER = new DbQuestionBeanIdGetter();

    /**
     * __INSTANCE is declared before the properties because Java runs static initializers in order,
     * and each Property below needs it to be non-null.
     */
    public final static DbQuestionBean_ __INSTANCE = new DbQuestionBean_();
    /**
     * The two numbers are the property's position in the property list and its property id. The
     * trailing true marks this property as the id.
     */
    public final static Property<DbQuestionBean>
            id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DbQuestionBean>
            type = new Property<>(__INSTANCE, 1, 2, int.class, "type");

    public final static Property<DbQuestionBean>
            text = new Property<>(__INSTANCE, 2, 3, String.class, "text");

    public final static Property<DbQuestionBean>
            text2 = new Property<>(__INSTANCE, 3, 4, String.class, "text2");

    public final static Property<DbQuestionBean>
            cate = new Property<>(__INSTANCE, 4, 5, int.class, "cate");

    public final static Property<DbQuestionBean>
            bgUrl = new Property<>(__INSTANCE, 5, 6, String.class, "bgUrl");

    public final static Property<DbQuestionBean>
            answer = new Property<>(__INSTANCE, 6, 7, String.class, "answer");

    public final static Property<DbQuestionBean>
            action = new Property<>(__INSTANCE, 7, 8, String.class, "action");

    /**
     * The array must stay after all the property fields, since declaring it earlier would fill it
     * with nulls. Its order matches the positions given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DbQuestionBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            text,
            text2,
            cate,
            bgUrl,
            answer,
            action
    };

    public final static Property<DbQuestionBean> __ID_PROPERTY = id;

    @Override
    public Class<DbQuestionBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DbQuestionBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<DbQuestionBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DbQuestionBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DbQuestionBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Reads the id field straight from the object; the cursor's getId goes through this.
     */
    @Internal
    static final class DbQuestionBeanIdGetter implements IdGetter<DbQuestionBean> {
        @Override
        public long getId(DbQuestionBean object) {
            return object.id;
        }
    }
}
