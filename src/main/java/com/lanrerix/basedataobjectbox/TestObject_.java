/*
 * Describes the TestObject entity to ObjectBox: entity ID 7, three properties id, text and date,
 * the ID getter and the cursor factory from TestObjectCursor. Each getter method returns a static
 * field, so every caller shares the same Property objects, which queries and the cursor use
 * through their property IDs.
 */
package com.lanrerix.basedataobjectbox;

import java.util.Date;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity "TestObject". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TestObject_ implements io.objectbox.EntityInfo<TestObject> {
    public final static String __DB_NAME = "TestObject";
    public final static int __ENTITY_ID = 7;
    public final static String __ENTITY_NAME = "TestObject";
    public final static Class<TestObject> __ENTITY_CLASS = TestObject.class;
    public final static io.objectbox.internal.CursorFactory<TestObject> __CURSOR_FACTORY = new TestObjectCursor.Factory();
    @Internal
    static final TestObjectIdGetter __ID_GETTER = new TestObjectIdGetter();
    /**
     * Must stay declared before the Property fields, which pass __INSTANCE to their constructors;
     * under Java's top-to-bottom static initialisation a later declaration would leave them
     * holding null.
     */
    public final static TestObject_ __INSTANCE = new TestObject_();


    /**
     * see {@link TestObject#id}
     */
    public final static io.objectbox.Property<TestObject> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * see {@link TestObject#text}
     */
    public final static io.objectbox.Property<TestObject> text = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "text");
    /**
     * see {@link TestObject#date}
     */
    public final static io.objectbox.Property<TestObject> date = new io.objectbox.Property<>(__INSTANCE, 2, 3, Date.class, "date");

    /**
     * Entries follow ordinals 0, 1, 2, and for this entity each property ID is its ordinal plus
     * one; date is typed as Date but the cursor writes it as a long of milliseconds.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<TestObject>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            text,
            date
    };
    /**
     * Same object as the id field, which is the only property built with the true flag marking it
     * as the ID.
     */
    public final static io.objectbox.Property<TestObject> __ID_PROPERTY = id;

    @Override
    public Class<TestObject> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public io.objectbox.Property<TestObject>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<TestObject> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<TestObject> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<TestObject> getCursorFactory() {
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
     * Supplies entity IDs to TestObjectCursor.getId through the cursor's static ID_GETTER.
     */
    @Internal
    static final class TestObjectIdGetter implements io.objectbox.internal.IdGetter<TestObject> {
        @Override
        public long getId(TestObject object) {
            // Reads the field directly; its value is whatever the object was given until a put
            // writes the store's ID back.
            return object.id;
        }
    }

}
