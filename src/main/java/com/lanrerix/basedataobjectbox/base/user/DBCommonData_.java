/*
 * Static metadata that ObjectBox reads to map DBCommonData onto the store: the entity name and id,
 * twelve Property descriptors, the id getter and the cursor factory. Every EntityInfo method
 * returns one of these shared statics. DBCommonDataCursor reads each Property's id when it loads,
 * so the two classes must describe the same properties.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBCommonData_ implements EntityInfo<DBCommonData> {
  public static final String __DB_NAME = "DBCommonData";

  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "DBCommonData";

  public static final Class<DBCommonData> __ENTITY_CLASS = DBCommonData.class;

  public static final CursorFactory<DBCommonData> __CURSOR_FACTORY = new DBCommonDataCursor.Factory();

  @Internal
  static final DBCommonDataIdGetter __ID_GETTER = new DBCommonDataIdGetter();

  /**
   * Declared before the Property fields because each Property constructor receives it, and static
   * fields initialize in textual order; if it were moved below them, every Property would get
   * null.
   */
  public static final DBCommonData_ __INSTANCE = new DBCommonData_();

  /**
   * The arguments are the owning info, the ordinal, the property id, the Java type and the name.
   * true marks this as the id property, and the final string is its database name.
   */
  public static final Property<DBCommonData> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<DBCommonData> messageLV =
      new Property<>(__INSTANCE, 1, 2, long.class, "messageLV");

  public static final Property<DBCommonData> notifyLV =
      new Property<>(__INSTANCE, 2, 3, long.class, "notifyLV");

  /**
   * Here the ordinal and the property id differ, 3 versus 13; the cursor passes the id, not the
   * ordinal, to the store.
   */
  public static final Property<DBCommonData> setLV =
      new Property<>(__INSTANCE, 3, 13, long.class, "setLV");

  public static final Property<DBCommonData> storyLV =
      new Property<>(__INSTANCE, 4, 9, long.class, "storyLV");

  public static final Property<DBCommonData> gifLink =
      new Property<>(__INSTANCE, 5, 6, String.class, "gifLink");

  public static final Property<DBCommonData> friendListJson =
      new Property<>(__INSTANCE, 6, 7, String.class, "friendListJson");

  public static final Property<DBCommonData> appConfigLastTime =
      new Property<>(__INSTANCE, 7, 10, long.class, "appConfigLastTime");

  public static final Property<DBCommonData> operateScene =
      new Property<>(__INSTANCE, 8, 12, String.class, "operateScene");

  public static final Property<DBCommonData> lastSeenNotifyId =
      new Property<>(__INSTANCE, 9, 11, long.class, "lastSeenNotifyId");

  public static final Property<DBCommonData> lastRefreshFeed =
      new Property<>(__INSTANCE, 10, 14, long.class, "lastRefreshFeed");

  public static final Property<DBCommonData> topicList =
      new Property<>(__INSTANCE, 11, 16, String.class, "topicList");

  /**
   * Listed in ordinal order, 0 through 11, so each index matches the second constructor argument
   * of its Property.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBCommonData>[] __ALL_PROPERTIES = new Property[] {
    id,
    messageLV,
    notifyLV,
    setLV,
    storyLV,
    gifLink,
    friendListJson,
    appConfigLastTime,
    operateScene,
    lastSeenNotifyId,
    lastRefreshFeed,
    topicList
  };

  public static final Property<DBCommonData> __ID_PROPERTY = id;

  @Override
  public Class<DBCommonData> getEntityClass() {
        return __ENTITY_CLASS;
    }

  @Override
  public String getEntityName() {
        return __ENTITY_NAME;
    }

  @Override
  public Property<DBCommonData>[] getAllProperties() {
        // Returns the shared static array itself, so a caller that changes an element changes it
        // for every user of this class.
        return __ALL_PROPERTIES;
    }

  @Override
  public Property<DBCommonData> getIdProperty() {
        return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBCommonData> getIdGetter() {
        return __ID_GETTER;
    }

  @Override
  public CursorFactory<DBCommonData> getCursorFactory() {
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

  @Internal
  static final class DBCommonDataIdGetter implements IdGetter<DBCommonData> {
    @Override
    public long getId(DBCommonData object) {
      return object.id;
    }
  }
}
