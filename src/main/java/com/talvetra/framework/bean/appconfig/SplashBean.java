/*
 * Parses a JSON array string into a list of beans, each holding three long values and two strings
 * read from one array element.
 */
package com.talvetra.framework.bean.appconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashBean {

    public long cutDown;
    public long endTime;
    public long startTime;
    public boolean canShow;

    public String showImage;
    public String action;

    /**
     * Returns null only for null or empty input; unparsable text gives an empty list, and an error
     * partway through keeps the beans already added, e.g. a bad third element leaves two.
     */
    public static List<SplashBean> jsonFromString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<SplashBean> beansE = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject sOuter = array.getJSONObject(i);
                    if (sOuter != null) {
                        SplashBean bean = new SplashBean();
                        // A missing numeric key reads as 0 and a missing string key as an empty
                        // string.
                        bean.cutDown = sOuter.optLong("cutDown");
                        bean.endTime = sOuter.optLong("endTime");
                        bean.startTime = sOuter.optLong("startTime");
                        bean.showImage = sOuter.optString("showImage");
                        bean.action = sOuter.optString("action");
                        beansE.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        return beansE;
    }
}
