/*
 * Static metadata that ObjectBox uses to map DBUserConfig onto the store: the entity name, its
 * entity id, one Property descriptor per stored field, the id getter and the cursor factory. Each
 * EntityInfo method returns one of these statics. DBUserConfigCursor copies every Property's id
 * into its own constants when it loads, so a field added here also needs a constant and a collect
 * slot there. VERSION has no descriptor because it is transient.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBUserConfig_ implements EntityInfo<DBUserConfig> {
  public static final String __DB_NAME = "DBUserConfig";

  public static final int __ENTITY_ID = 23;

  public static final String __ENTITY_NAME = "DBUserConfig";

  public static final Class<DBUserConfig> __ENTITY_CLASS = DBUserConfig.class;

  public static final CursorFactory<DBUserConfig> __CURSOR_FACTORY = new DBUserConfigCursor.Factory();

  @Internal
  static final DBUserConfigIdGetter __ID_GETTER = new DBUserConfigIdGetter();

  /**
   * Must come before the Property fields: they pass it to their constructors, and static fields
   * initialize in textual order, so declaring it later would hand each Property null.
   */
  public static final DBUserConfig_ __INSTANCE = new DBUserConfig_();

  /**
   * The arguments are owner, ordinal, property id, Java type and name. true marks the id property,
   * and the last string is its database name.
   */
  public static final Property<DBUserConfig> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<DBUserConfig> isAllowPush =
      new Property<>(__INSTANCE, 1, 2, boolean.class, "isAllowPush");

  /**
   * Ordinals run from 0 to 23 without gaps, while property ids jump, as here from 2 to 19; both
   * the store and the cursor key values by the id.
   */
  public static final Property<DBUserConfig> isNotifyFriend =
      new Property<>(__INSTANCE, 2, 19, boolean.class, "isNotifyFriend");

  public static final Property<DBUserConfig> isNotifySwept =
      new Property<>(__INSTANCE, 3, 20, boolean.class, "isNotifySwept");

  public static final Property<DBUserConfig> isNotifySound =
      new Property<>(__INSTANCE, 4, 21, boolean.class, "isNotifySound");

  public static final Property<DBUserConfig> isOpenContact =
      new Property<>(__INSTANCE, 5, 28, boolean.class, "isOpenContact");

  public static final Property<DBUserConfig> lat =
      new Property<>(__INSTANCE, 6, 7, String.class, "lat");

  public static final Property<DBUserConfig> lng =
      new Property<>(__INSTANCE, 7, 8, String.class, "lng");

  public static final Property<DBUserConfig> debugFlag =
      new Property<>(__INSTANCE, 8, 11, int.class, "debugFlag");

  public static final Property<DBUserConfig> debugAlphaBetaFlag =
      new Property<>(__INSTANCE, 9, 12, int.class, "debugAlphaBetaFlag");

  public static final Property<DBUserConfig> scanDebug =
      new Property<>(__INSTANCE, 10, 13, int.class, "scanDebug");

  public static final Property<DBUserConfig> hasAlbumPer =
      new Property<>(__INSTANCE, 11, 15, boolean.class, "hasAlbumPer");

  public static final Property<DBUserConfig> lastCheckNotificationTime =
      new Property<>(__INSTANCE, 12, 23, long.class, "lastCheckNotificationTime");

  public static final Property<DBUserConfig> mobileBind =
      new Property<>(__INSTANCE, 13, 24, String.class, "mobileBind");

  public static final Property<DBUserConfig> wechatBind =
      new Property<>(__INSTANCE, 14, 25, String.class, "wechatBind");

  public static final Property<DBUserConfig> dbVsersion =
      new Property<>(__INSTANCE, 15, 26, int.class, "dbVsersion");

  public static final Property<DBUserConfig> hasShowEditProfileTip =
      new Property<>(__INSTANCE, 16, 27, boolean.class, "hasShowEditProfileTip");

  public static final Property<DBUserConfig> registerTime =
      new Property<>(__INSTANCE, 17, 32, long.class, "registerTime");

  public static final Property<DBUserConfig> showedShareTipsTime =
      new Property<>(__INSTANCE, 18, 33, long.class, "showedShareTipsTime");

  public static final Property<DBUserConfig> shareTipsTimeShowCount =
      new Property<>(__INSTANCE, 19, 34, int.class, "shareTipsTimeShowCount");

  public static final Property<DBUserConfig> shareTipsFid =
      new Property<>(__INSTANCE, 20, 35, String.class, "shareTipsFid");

  public static final Property<DBUserConfig> homePageHolder =
      new Property<>(__INSTANCE, 21, 36, String.class, "homePageHolder");

  public static final Property<DBUserConfig> isHomePageHolderClosed =
      new Property<>(__INSTANCE, 22, 37, boolean.class, "isHomePageHolderClosed");

  /**
   * This is the highest ordinal, 23, so __ALL_PROPERTIES holds twenty-four entries, including id.
   */
  public static final Property<DBUserConfig> recentFirstPageFeed =
      new Property<>(__INSTANCE, 23, 43, String.class, "recentFirstPageFeed");

  /**
   * Must list every Property in ordinal order, so each index equals the second constructor
   * argument of its Property.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBUserConfig>[] __ALL_PROPERTIES = new Property[] {
    id,
    isAllowPush,
    isNotifyFriend,
    isNotifySwept,
    isNotifySound,
    isOpenContact,
    lat,
    lng,
    debugFlag,
    debugAlphaBetaFlag,
    scanDebug,
    hasAlbumPer,
    lastCheckNotificationTime,
    mobileBind,
    wechatBind,
    dbVsersion,
    hasShowEditProfileTip,
    registerTime,
    showedShareTipsTime,
    shareTipsTimeShowCount,
    shareTipsFid,
    homePageHolder,
    isHomePageHolderClosed,
    recentFirstPageFeed
  };

  public static final Property<DBUserConfig> __ID_PROPERTY = id;

  @Override
  public Class<DBUserConfig> getEntityClass() {
        return __ENTITY_CLASS;
    }

  @Override
  public String getEntityName() {
        return __ENTITY_NAME;
    }

  @Override
  public Property<DBUserConfig>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so changing an element alters it for all
        // callers.
        return __ALL_PROPERTIES;
    }

  @Override
  public Property<DBUserConfig> getIdProperty() {
        return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBUserConfig> getIdGetter() {
        return __ID_GETTER;
    }

  @Override
  public CursorFactory<DBUserConfig> getCursorFactory() {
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
  static final class DBUserConfigIdGetter implements IdGetter<DBUserConfig> {
    @Override
    public long getId(DBUserConfig object) {
      // Reads the public field directly; DBUserConfigCursor.getId delegates here through
      // ID_GETTER.
      return object.id;
    }
  }
}
