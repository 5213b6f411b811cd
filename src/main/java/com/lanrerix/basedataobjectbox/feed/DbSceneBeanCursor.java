/*
 * Writes DbSceneBean objects into the native store within one transaction. put hands the thirteen
 * string fields over in groups of four through collect400000 calls. It finishes with one
 * collect313311 call that carries the last string, mode, type and the key, then copies the
 * returned key into the object. Column ids come from DbSceneBean_, which also exposes the Factory
 * so the store can create this cursor for each transaction.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for DB table "DbSceneBean".
 */
public final class DbSceneBeanCursor extends Cursor<DbSceneBean> {

  private static final DbSceneBean_.DbSceneBeanIdGetter ID_GETTER = DbSceneBean_.__ID_GETTER;

  /**
   * These are model ids, not ordinals: text resolves to 4 and cLogoColor to 14, so changing an id
   * in DbSceneBean_ changes which column receives the value.
   */
  private static final int __ID_mode = DbSceneBean_.mode.id;
  private static final int __ID_type = DbSceneBean_.type.id;
  private static final int __ID_text = DbSceneBean_.text.id;
  private static final int __ID_bgColor = DbSceneBean_.bgColor.id;
  private static final int __ID_cLogoColor = DbSceneBean_.cLogoColor.id;
  private static final int __ID_hTextColor = DbSceneBean_.hTextColor.id;
  private static final int __ID_hLogoColor = DbSceneBean_.hLogoColor.id;
  private static final int __ID_icon = DbSceneBean_.icon.id;
  private static final int __ID_smallIcon = DbSceneBean_.smallIcon.id;
  private static final int __ID_searchHolder = DbSceneBean_.searchHolder.id;
  private static final int __ID_sendHolder = DbSceneBean_.sendHolder.id;
  private static final int __ID_homePageHolder = DbSceneBean_.homePageHolder.id;
  private static final int __ID_bgUrl = DbSceneBean_.bgUrl.id;
  private static final int __ID_btnBgUrl = DbSceneBean_.btnBgUrl.id;
  private static final int __ID_decorationUrl = DbSceneBean_.decorationUrl.id;

  public DbSceneBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DbSceneBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(DbSceneBean entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(DbSceneBean entity) {
    String text = entity.text;
    // A null string is sent with property id 0, the same marker the unused "0, null" slots use
    // below, so that column gets no value instead of being written.
    int textPropertyId = text != null ? __ID_text : 0;
    String bgColor = entity.bgColor;
    int bgColorPropertyId = bgColor != null ? __ID_bgColor : 0;
    String cLogoColor = entity.cLogoColor;
    int cLogoColorPropertyId = cLogoColor != null ? __ID_cLogoColor : 0;
    String hTextColor = entity.hTextColor;
    int hTextColorPropertyId = hTextColor != null ? __ID_hTextColor : 0;
    // flag 1: first of several collect calls for this entity
    collect400000(cursor,
        0, 1,
        textPropertyId, text,
        bgColorPropertyId, bgColor,
        cLogoColorPropertyId, cLogoColor,
        hTextColorPropertyId, hTextColor);

    String hLogoColor = entity.hLogoColor;
    int hLogoColorPropertyId = hLogoColor != null ? __ID_hLogoColor : 0;
    String icon = entity.icon;
    int iconPropertyId = icon != null ? __ID_icon : 0;
    String smallIcon = entity.smallIcon;
    int smallIconPropertyId = smallIcon != null ? __ID_smallIcon : 0;
    String searchHolder = entity.searchHolder;
    int searchHolderPropertyId = searchHolder != null ? __ID_searchHolder : 0;
    // Flag 0 marks a middle call that adds four more strings to the put begun by the first call;
    // the calls must stay in this order, ending with the completing one.
    collect400000(cursor,
        0, 0,
            hLogoColorPropertyId, hLogoColor,
        iconPropertyId, icon,
        smallIconPropertyId, smallIcon,
            searchHolderPropertyId, searchHolder);

    String sendHolder = entity.sendHolder;
    int sendHolderPropertyId = sendHolder != null ? __ID_sendHolder : 0;
    String homePageHolder = entity.homePageHolder;
    int homePageHolderPropertyId = homePageHolder != null ? __ID_homePageHolder : 0;
    String bgUrl = entity.bgUrl;
    int bgUrlPropertyId = bgUrl != null ? __ID_bgUrl : 0;
    String btnBgUrl = entity.btnBgUrl;
    int btnBgUrlPropertyId = btnBgUrl != null ? __ID_btnBgUrl : 0;
    collect400000(cursor,
        0, 0,
            sendHolderPropertyId, sendHolder,
        homePageHolderPropertyId, homePageHolder,
        bgUrlPropertyId, bgUrl,
            btnBgUrlPropertyId, btnBgUrl);

    // Thirteen strings split as 4 + 4 + 4 + 1, so the final call carries only decorationUrl and
    // leaves its other two string slots and the byte-array slot empty; mode and type travel in
    // long slots.
    String decorationUrl = entity.decorationUrl;
    int decorationUrlPropertyId = decorationUrl != null ? __ID_decorationUrl : 0;
    // flag 2: last collect call, completes the put
    long __assignedId = collect313311(cursor, entity.id,
        2,
        decorationUrlPropertyId, decorationUrl,
        0, null,
        0, null,
        0, null,
        __ID_mode, entity.mode,
        __ID_type, entity.type,
        0, 0L,
        0, 0,
        0, 0,
        0, 0,
        0, 0.0F,
        0, 0.0);
    // The key chosen by the store is written back, so a bean put with id 0 comes back holding its
    // new id and a second put goes to the same row.
    entity.id = __assignedId;
    return __assignedId;
  }

  @Internal
  static final class Factory implements CursorFactory<DbSceneBean> {
    @Override
    public Cursor<DbSceneBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DbSceneBeanCursor(tx, cursor, boxStore);
    }
  }
}
