/*
 * Stores three placeholder strings as an ObjectBox entity and converts them to and from a flat
 * JSON string. Fields start as empty strings, and parsing reads a missing key as an empty string.
 */
package com.talvetra.framework.bean.appconfig;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import io.objectbox.annotation.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * operate scene info
 */
@Entity
public class OperateSceneBean {
    public String searchHolder = "";
    public String sendHolder = "";
    public String homePageHolder = "";

    /**
     * 将OperateSceneBean转换为Json字符串
     * @param bean OperateSceneBean
     * @return json string
     */
    public static String toJson(OperateSceneBean bean){
        // A null bean becomes an empty string, which fromJson maps back to null, so null survives
        // a round trip.
        if (bean == null){
            return "";
        }
        JSONObject jRoot = new JSONObject();
        try {
            jRoot.put("searchHolder", bean.searchHolder);
            jRoot.put("sendHolder", bean.sendHolder);
            jRoot.put("homePageHolder", bean.homePageHolder);
        } catch (JSONException e) {
            MDLog.printErrStackTrace("", e);
        }
        return jRoot.toString();
    }

    /**
     * 从Json字符串中创建OperateSceneBean
     * @param json json string
     * @return OperateSceneBean
     */
    public static OperateSceneBean fromJson(String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }
        // Malformed input is logged and gives null rather than a partly filled bean.
        try {
            OperateSceneBean bean = new OperateSceneBean();
            JSONObject jRoot = new JSONObject(json);
            bean.searchHolder = jRoot.optString("searchHolder", "");
            bean.sendHolder = jRoot.optString("sendHolder", "");
            bean.homePageHolder = jRoot.optString("homePageHolder", "");
            return bean;
        } catch (JSONException e) {
           MDLog.printErrStackTrace("", e);
        }
        return null;
    }
}
