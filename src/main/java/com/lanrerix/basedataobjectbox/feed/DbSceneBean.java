/*
 * Caches one scene configuration per type value: a mode, a type and thirteen display strings for
 * text, colors, icons, placeholders and image URLs. toJson and fromJson turn a bean into a flat
 * JSON object and back, using the field names as keys. filter merges an incoming bean into the
 * stored row of the same type, so the result reuses that row's id. filter only builds the object;
 * writing it to the box is left to the caller.
 */
package com.lanrerix.basedataobjectbox.feed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import org.json.JSONException;
import org.json.JSONObject;

//本地缓存bean 缓存场景相关bean 一个type设计这个bean有且只有一个 作用是缓存历史数据场景
@Entity
public class DbSceneBean {
  //内页
  public static final int MODE_FEED = 0;
  //常态
  public static final int MODE_DEFAULT = 1;
  //路演
  public static final int MODE_OPERATE = 2;
  //占位模式 即无效jsonBean
  public static final int MODE_PLACEHOLDER = 3;

  //特殊标识 即根据此type可以获取到所有type
  public static final int TYPE_ALL = 0b10010;

  /**
   * Box key; 0 marks a bean not yet stored, and because the id is not assignable the store picks
   * the value on the first put.
   */
  @Id
  public long id;

  //模式
  public int mode = 0;
  //主题ID
  public int type = 0;
  //文案
  public String text = "";
  //背景色
  public String bgColor = "";
  //普通模式下logo
  public String cLogoColor = "";
  //触发后文字
  public String hTextColor = "";
  //触发后logo
  public String hLogoColor = "";
  //tabicon
  public String icon = "";
  //小icon
  public String smallIcon = "";
  //搜索页面placeholder
  public String searchHolder = "";
  //发送消息页面搜索placeholder
  public String sendHolder = "";
  // 首页页面placeholder
  public String homePageHolder = "";
  // 背景图URL
  public String bgUrl = "";
  // 按钮背景图URL
  public String btnBgUrl = "";
  // 装饰元素URL
  public String decorationUrl = "";

  /**
   * A null field is passed to JSONObject.put as null, which leaves that key out, and fromJson then
   * reads it back as an empty string. A null bean gives "", which fromJson maps back to null.
   */
  public static String toJson(DbSceneBean bean) {
    if (bean == null) return "";
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mode", bean.mode);
      jsonObject.put("type", bean.type);
      jsonObject.put("text", bean.text);
      jsonObject.put("bgColor", bean.bgColor);
      jsonObject.put("cLogoColor", bean.cLogoColor);
      jsonObject.put("hTextColor", bean.hTextColor);
      jsonObject.put("hLogoColor", bean.hLogoColor);
      jsonObject.put("icon", bean.icon);
      jsonObject.put("smallIcon", bean.smallIcon);
      jsonObject.put("searchHolder", bean.searchHolder);
      jsonObject.put("sendHolder", bean.sendHolder);
      jsonObject.put("homePageHolder", bean.homePageHolder);
      jsonObject.put("bgUrl", bean.bgUrl);
      jsonObject.put("btnBgUrl", bean.btnBgUrl);
      jsonObject.put("decorationUrl", bean.decorationUrl);
    } catch (JSONException e) {
      MDLog.printErrStackTrace("", e);
    }
    return jsonObject.toString();
  }

  /**
   * Returns null for a null or empty string and for text that is not a JSON object, after logging
   * the parse error. Absent keys take the given defaults, so "{}" yields mode 1, id 0 and every
   * string empty.
   */
  public static DbSceneBean fromJson(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    try {
      DbSceneBean sceneBean = new DbSceneBean();
      JSONObject jObj = new JSONObject(json);
      sceneBean.mode = jObj.optInt("mode", DbSceneBean.MODE_DEFAULT);
      sceneBean.type = jObj.optInt("type", DbSceneBean.MODE_DEFAULT);
      sceneBean.text = jObj.optString("text", "");
      sceneBean.bgColor = jObj.optString("bgColor", "");
      sceneBean.cLogoColor = jObj.optString("cLogoColor", "");
      sceneBean.hTextColor = jObj.optString("hTextColor", "");
      sceneBean.hLogoColor = jObj.optString("hLogoColor", "");
      sceneBean.icon = jObj.optString("icon", "");
      sceneBean.smallIcon = jObj.optString("smallIcon", "");
      sceneBean.searchHolder = jObj.optString("searchHolder", "");
      sceneBean.sendHolder = jObj.optString("sendHolder", "");
      sceneBean.homePageHolder = jObj.optString("homePageHolder", "");
      sceneBean.bgUrl = jObj.optString("bgUrl", "");
      sceneBean.btnBgUrl = jObj.optString("btnBgUrl", "");
      sceneBean.decorationUrl = jObj.optString("decorationUrl", "");
      return sceneBean;
    } catch (JSONException e) {
      MDLog.printErrStackTrace("", e);
      return null;
    }
  }

  // 查找同type的已有记录，没有则新建，再拷贝传入bean的字段
  public static DbSceneBean filter(DbSceneBean sceneBean, BoxStore store) {
    if (sceneBean == null) return null;
    Box<DbSceneBean> sBox = store.boxFor(DbSceneBean.class);
    // Rows whose type matches are handed with the box to ObjectBoxUtils.makeSureOnly, and its
    // return, possibly null, becomes the object to reuse. The int type is widened to long because
    // the query's equal takes a long.
    DbSceneBean result = ObjectBoxUtils.makeSureOnly(
        sBox.query().equal(DbSceneBean_.type, (long) sceneBean.type).build().find(), sBox);
    if (result == null) {
      result = new DbSceneBean();
    }
    //确保类型正确
    result.type = sceneBean.type;
    // Every field except id is copied, so result keeps the id of the reused row and a later put
    // targets that row rather than adding another; nothing is written here.
    result.mode = sceneBean.mode;

    result.text = sceneBean.text;
    result.bgColor = sceneBean.bgColor;
    result.cLogoColor = sceneBean.cLogoColor;
    result.hTextColor = sceneBean.hTextColor;
    result.hLogoColor = sceneBean.hLogoColor;
    result.icon = sceneBean.icon;
    result.smallIcon = sceneBean.smallIcon;
    result.searchHolder = sceneBean.searchHolder;
    result.sendHolder = sceneBean.sendHolder;
    result.homePageHolder = sceneBean.homePageHolder;
    result.bgUrl = sceneBean.bgUrl;
    result.btnBgUrl = sceneBean.btnBgUrl;
    result.decorationUrl = sceneBean.decorationUrl;
    return result;
  }
}
