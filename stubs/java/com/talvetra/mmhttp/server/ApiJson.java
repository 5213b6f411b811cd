// Part of the API server stand-in (see ApiServer): the JSON the app's beans read.
package com.talvetra.mmhttp.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;

public class ApiJson {
    private static final Gson GSON = new Gson();

    /** A user as WowoUserBean reads it, seen by viewer (relation, remark; mobile only to itself). */
    public static JsonObject user(ApiStore store, ApiStore.User u, ApiStore.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("wowoxId", u.wowoxId);
        o.addProperty("nickName", u.nickName);
        o.addProperty("gender", u.gender);
        o.addProperty("headPhoto", u.headPhoto);
        o.addProperty("signature", u.signature);
        o.addProperty("cover", u.cover);
        o.addProperty("birthday", u.birthday);
        o.addProperty("constellation", constellation(u.birthday));
        o.addProperty("residence", u.residence);
        o.addProperty("residenceName", u.residenceName);
        o.addProperty("birthplace", u.birthplace);
        o.addProperty("birthplaceName", u.birthplaceName);
        o.addProperty("registerTime", u.registerTime);
        o.addProperty("lastActiveTime", u.lastActiveTime);
        o.addProperty("activity", store.activity(u));
        o.addProperty("relationStatus", store.relation(viewer, u));
        boolean self = viewer != null && viewer.wowoxId.equals(u.wowoxId);
        if (self) {
            o.addProperty("mobile", u.mobile);
            o.addProperty("countryCode", u.countryCode);
            o.addProperty("wechatUnionId", u.wechatUnionId);
            o.addProperty("mobileBind", u.mobile);
            o.addProperty("wechatBind", u.wechatUnionId);
        }
        if (viewer != null && !self) {
            String remark = viewer.remarks.get(u.wowoxId);
            o.addProperty("remarkName", remark == null ? "" : remark);
            o.addProperty("commonFriendsCount", store.commonFriendsCount(viewer, u));
            o.addProperty("ifDelHisFeed", viewer.hideTheirFeeds.contains(u.wowoxId) ? 1 : 0);
            o.addProperty("ifDelMyFeedForHim", viewer.hideMyFeedsFrom.contains(u.wowoxId) ? 1 : 0);
            o.addProperty("callNotice", viewer.settings.getOrDefault("callNotice." + u.wowoxId, 1));
            if (viewer.requestsIn.contains(u.wowoxId)) {
                o.addProperty("requestReason", viewer.requestReasons.getOrDefault(u.wowoxId, ""));
            }
        }
        o.addProperty("answerQuestionNum", u.answers.size());
        o.add("school", GSON.toJsonTree(u.schools));
        o.add("company", GSON.toJsonTree(u.companies));
        return o;
    }

    /** The sign a "yyyy-MM-dd" birthday falls in (the profile shows it), or "". */
    static String constellation(String birthday) {
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "";
        }
        int day = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] signs = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
                "天蝎座", "射手座", "摩羯座"};
        String sign = "摩羯座";
        for (int i = 0; i < starts.length; i++) {
            if (day >= starts[i]) {
                sign = signs[i];
            }
        }
        return sign;
    }

    public static JsonArray users(ApiStore store, Collection<String> ids, ApiStore.User viewer) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            ApiStore.User u = store.user(id);
            if (u != null) {
                a.add(user(store, u, viewer));
            }
        }
        return a;
    }

    /** UserBean: the user under "user", plus its fields at the top for callers that read them there. */
    public static JsonObject userBean(ApiStore store, ApiStore.User u, String sessionId) {
        JsonObject o = user(store, u, u);
        o.add("user", user(store, u, u));
        o.addProperty("ifReg", u.registered ? 1 : 2); // the app reads 2 as a new user who still signs up
        o.addProperty("regType", u.wechatUnionId.isEmpty() ? 1 : 2);
        if (sessionId != null) {
            o.addProperty("sessionId", sessionId);
        }
        return o;
    }

    public static JsonObject comment(ApiStore store, ApiStore.Comment c, ApiStore.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        o.addProperty("fid", c.fid);
        o.addProperty("type", c.type);
        o.addProperty("authorWowoxId", c.authorWowoxId);
        o.addProperty("replyWowoxId", c.replyWowoxId);
        o.addProperty("text", c.text);
        o.addProperty("createTime", c.createTime);
        o.addProperty("status", 0);
        ApiStore.User author = store.user(c.authorWowoxId);
        if (author != null) {
            o.add("authorWowoxIdInfo", user(store, author, viewer));
        }
        ApiStore.User reply = store.user(c.replyWowoxId);
        if (reply != null) {
            o.add("replyWowoxIdInfo", user(store, reply, viewer));
        }
        return o;
    }

    /** A feed as FeedBean reads it. */
    public static JsonObject feed(ApiStore store, ApiStore.Feed f, ApiStore.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("fid", f.fid);
        o.addProperty("type", f.type);
        o.addProperty("authorWowoxId", f.authorWowoxId);
        ApiStore.User author = store.user(f.authorWowoxId);
        if (author != null) {
            o.add("authorWowoxIdInfo", user(store, author, viewer));
        }
        o.addProperty("text", f.text);
        o.addProperty("createTime", f.createTime);
        o.add("guids", f.guids);
        o.add("targetWowoxIds", GSON.toJsonTree(f.targetWowoxIds));
        o.add("targetWowoxIdsInfo", users(store, f.targetWowoxIds, viewer));
        o.addProperty("permission", f.permission);
        o.addProperty("backColor", f.backColor);
        o.addProperty("playType", f.playType);
        o.addProperty("poster", f.poster);
        if (f.siteInfo.startsWith("{")) {
            o.add("site", JsonParser.parseString(f.siteInfo));
        }
        for (JsonElement mood : store.appConfig.getAsJsonArray("feedEmoji")) {
            if (mood.getAsJsonObject().get("id").getAsInt() == f.emojiId) {
                o.add("emojiDetail", mood.deepCopy());
            }
        }
        if (f.questionDetail != null) {
            o.add("questionDetail", f.questionDetail);
        }
        o.add("likeWowoxIds", GSON.toJsonTree(f.likes));
        o.add("likeWowoxIdsInfo", users(store, f.likes, viewer));
        o.addProperty("likeCount", f.likes.size());
        JsonArray comments = new JsonArray();
        for (ApiStore.Comment c : f.comments) {
            comments.add(comment(store, c, viewer));
        }
        o.add("comments", comments);
        o.addProperty("commentCount", f.comments.size());
        return o;
    }

    /** What a share opens, as MiniProgram reads it: the mini program page, or its web page. */
    public static JsonObject miniProgram(String title, String description, String path, String imageUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("sign", 1);
        o.addProperty("title", title);
        o.addProperty("description", description);
        o.addProperty("path", path);
        o.addProperty("imageUrl", imageUrl);
        o.addProperty("webpageUrl", "https://m.scanhost.example/" + path);
        o.addProperty("linkUrl", "https://m.scanhost.example/" + path);
        return o;
    }
}
