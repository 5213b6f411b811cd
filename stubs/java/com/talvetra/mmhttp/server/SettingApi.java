// Part of the API server stand-in (see ApiServer): account settings, feed hiding, app config,
// schools, banners, image and feed video upload.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

class SettingApi {
    /** Types of the feed-hiding calls: 1 hides, 2 shows again. */
    static final int HIDE = 1;
    static final int SHOW = 2;

    private final ApiStore store;

    SettingApi(ApiStore store) {
        this.store = store;
    }

    void register(ApiServer server) {
        server.register("/v1/setting/account/getSetting", call -> setting(call.requireUser()));
        server.register("/v1/setting/account/setSetting", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    if (me.settings.containsKey(e.getKey())) {
                        try {
                            me.settings.put(e.getKey(), Integer.parseInt(e.getValue().trim()));
                        } catch (NumberFormatException ex) {
                            throw new ApiError(ApiError.BAD_PARAM, "设置值不正确: " + e.getKey());
                        }
                    }
                }
            }
            return setting(me);
        });
        server.register("/v1/setting/config/getAppConfig", call -> {
            synchronized (store) {
                return store.appConfig.deepCopy();
            }
        });
        server.register("/v1/setting/account/getProfileCovers", call -> {
            call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("covers", store.profileCovers.deepCopy());
            }
            return o;
        });
        server.register("/v1/setting/feed/getFeedEmoji", call -> {
            call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                JsonArray emoji = store.appConfig.getAsJsonArray("feedEmoji");
                o.add("emoji", emoji == null ? new JsonArray() : emoji.deepCopy());
            }
            return o;
        });
        server.register("/v1/setting/config/setOtherConfig", call -> {
            ApiStore.User me = call.requireUser();
            String target = call.param("targetWowoxId");
            String callNotice = call.param("callNotice");
            if (target != null && callNotice != null) {
                synchronized (store) {
                    // FaceTime notices from one friend, 1 on and 0 off
                    me.settings.put("callNotice." + target, "1".equals(callNotice) ? 1 : 0);
                }
            }
            return "";
        });
        server.register("/v1/setting/config/getContactsCard", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("addFriendCardList", store.contactCards.deepCopy());
            }
            return o;
        });
        server.register("/v1/setting/school/getSchoolList", call -> {
            String name = call.param("schoolName");
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (Map.Entry<Integer, String> e : store.schools.entrySet()) {
                    if (e.getValue().contains(name)) {
                        JsonObject s = new JsonObject();
                        s.addProperty("scid", e.getKey());
                        s.addProperty("name", e.getValue());
                        list.add(s);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("schoolList", list);
            return o;
        });
        server.register("/v1/setting/school/getDepartmentList", call -> {
            int scid = call.intParam("scid", -1);
            List<String> deps = store.departments.get(scid);
            if (deps == null) {
                throw new ApiError(ApiError.NOT_FOUND, "学校不存在");
            }
            JsonArray list = new JsonArray();
            for (String d : deps) {
                JsonObject o = new JsonObject();
                o.addProperty("department", d);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("departmentList", list);
            return o;
        });
        server.register("/v1/setting/feed/delHisFeed", call -> hide(call, true));
        server.register("/v1/setting/feed/delMyFeedForHim", call -> hide(call, false));
        server.register("/v1/setting/feed/delHisFeedList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("delHisFeedList", ApiJson.users(store, me.hideTheirFeeds, me));
            }
            return o;
        });
        server.register("/v1/setting/feed/delMyFeedForHimList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("delMyFeedForHimList", ApiJson.users(store, me.hideMyFeedsFrom, me));
            }
            return o;
        });
        server.register("/v1/operate/banner/getBanner", call -> {
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("indexBanner", store.banners.deepCopy());
            }
            return o;
        });
        server.register("/v1/upload/pic/multiImageUpload", call -> {
            call.requireUser();
            JsonArray ids = new JsonArray();
            for (List<byte[]> files : call.files.values()) {
                for (byte[] image : files) {
                    String id = store.nextId();
                    synchronized (store) {
                        store.images.put(id, image);
                    }
                    ids.add(id);
                }
            }
            if (ids.size() == 0) {
                throw new ApiError(ApiError.BAD_PARAM, "没有收到图片");
            }
            JsonObject o = new JsonObject();
            o.add("imgIds", ids);
            return o;
        });
        server.register("/v1/upload/file/uploadForFeed", call -> {
            call.requireUser();
            List<byte[]> files = call.files.get("file");
            if (files == null || files.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "没有收到文件");
            }
            String guid = store.nextId();
            synchronized (store) {
                store.files.put(guid, files.get(0));
            }
            JsonObject o = new JsonObject();
            o.addProperty("guid", guid);
            return o;
        });
    }

    private JsonObject setting(ApiStore.User me) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            for (Map.Entry<String, Integer> e : me.settings.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("blackList", me.black.size());
            o.addProperty("mobileBind", me.mobile);
            o.addProperty("wechatBind", me.wechatUnionId);
        }
        return o;
    }

    private Object hide(ApiCall call, boolean theirFeeds) throws ApiError {
        ApiStore.User me = call.requireUser();
        ApiStore.User other = store.user(call.required("targetWowoxId"));
        if (other == null) {
            throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
        }
        synchronized (store) {
            Set<String> set = theirFeeds ? me.hideTheirFeeds : me.hideMyFeedsFrom;
            if (call.intParam("type", HIDE) == SHOW) {
                set.remove(other.wowoxId);
            } else {
                set.add(other.wowoxId);
            }
        }
        return "";
    }
}
