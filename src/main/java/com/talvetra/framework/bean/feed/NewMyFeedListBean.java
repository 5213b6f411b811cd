package com.talvetra.framework.bean.feed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * A page of the home feed. Its items are cards of several kinds, so they stay raw JSON until
 * FeedModelBuilder reads each one's cardType. start and feedSign are the cursor of the next
 * page; hasRemain is 1 when more pages follow; currentTime is the server's time of this page.
 */
public class NewMyFeedListBean {
    public List<JsonElement> myFeedList;
    public int hasRemain;
    public int unReadCount;
    public long currentTime;
    public long start;
    public long feedSign;

    /**
     * Reads a page from the JSON the API sent (or the copy kept of the first page). Text that is
     * not such JSON gives an empty page.
     */
    public static NewMyFeedListBean fromJson(String json) {
        NewMyFeedListBean bean = null;
        try {
            bean = new Gson().fromJson(json, NewMyFeedListBean.class);
        } catch (JsonParseException e) {
            bean = null;
        }
        return bean != null ? bean : new NewMyFeedListBean();
    }
}
