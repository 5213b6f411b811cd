// Part of the API server stand-in (see ApiServer): friends, friend requests, remarks, the black
// list, people you may know, uploaded contacts, and reports.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import unnamed.CipherUtil;
import unnamed.Md5Util;

class ContactsApi {
    private final ApiStore store;
    private final Notices notices;

    ContactsApi(ApiStore store, Notices notices) {
        this.store = store;
        this.notices = notices;
    }

    void register(ApiServer server) {
        server.register("/v1/contacts/request/addFriend", this::addFriend);
        server.register("/v1/contacts/request/agreeFriendRequest", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                if (!me.requestsIn.contains(other.wowoxId)) {
                    throw new ApiError(ApiError.BAD_PARAM, "好友请求已失效");
                }
                befriend(me, other);
            }
            notices.agreement(me, other);
            return profile(me, other);
        });
        server.register("/v1/contacts/request/ignoreFriendRequest", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                me.requestsIn.remove(other.wowoxId);
                other.requestsOut.remove(me.wowoxId);
            }
            return profile(me, other);
        });
        server.register("/v1/contacts/request/requestList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("requestList", ApiJson.users(store, me.requestsIn, me));
            }
            return o;
        });
        server.register("/v1/contacts/friend/remFriend", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                unfriend(me, other);
            }
            notices.deletion(me, other);
            return profile(me, other);
        });
        server.register("/v1/contacts/friend/friendRemark", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                me.remarks.put(other.wowoxId, call.param("remarkName"));
            }
            return profile(me, other);
        });
        server.register("/v1/contacts/friend/friendList", call -> friendList(call.requireUser()));
        server.register("/v1/contacts/friend/followList", call -> friendList(call.requireUser()));
        server.register("/v1/contacts/friend/commonFriends", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            List<String> common = new ArrayList<>();
            JsonObject o = new JsonObject();
            synchronized (store) {
                for (String id : me.friends) {
                    if (other.friends.contains(id)) {
                        common.add(id);
                    }
                }
                o.add("commonFriendsList", ApiJson.users(store, common, me));
            }
            return o;
        });
        server.register("/v1/contacts/friend/getCommonUserList", call -> {
            ApiStore.User me = call.requireUser();
            int cateId = call.intParam("cateId", -1);
            String type = call.param("type");
            boolean commonFriendsOnly = call.intParam("commonShow", 0) == 1;
            List<String> ids = new ArrayList<>();
            synchronized (store) {
                for (ApiStore.User u : store.users.values()) {
                    if (u == me || me.black.contains(u.wowoxId) || u.black.contains(me.wowoxId)
                            || (commonFriendsOnly && store.commonFriendsCount(me, u) == 0)) {
                        continue;
                    }
                    if (sharesCategory(u, type, cateId)) {
                        ids.add(u.wowoxId);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("userList", ApiJson.users(store,
                        page(ids, call.intParam("start", 0), call.intParam("limit", 20)), me));
                return o;
            }
        });
        // Uploaded contacts: "contacts" is the app's {mobile: name} object encrypted with the md5 of
        // the uploader's id (ContactSyncHelper.encodeContacts). The numbers are kept, and each is
        // answered as a registered user who may be found by mobile (with the relation to the
        // uploader) or as an unregistered contact, with the name and number uploaded.
        server.register("/v1/contacts/upload/phone", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject contacts = new JsonObject();
            if (!call.param("contacts").isEmpty()) {
                try {
                    contacts = JsonParser.parseString(CipherUtil.getInstance().decrypt(call.param("contacts"),
                            Md5Util.md5(me.wowoxId))).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(ApiError.BAD_PARAM, "通讯录无法读取");
                }
            }
            JsonArray regUsers = new JsonArray();
            JsonArray notRegUser = new JsonArray();
            synchronized (store) {
                java.util.Set<String> phones = store.uploadedPhones.computeIfAbsent(me.wowoxId,
                        k -> new java.util.LinkedHashSet<>());
                for (java.util.Map.Entry<String, JsonElement> e : contacts.entrySet()) {
                    phones.add(e.getKey());
                    ApiStore.User found = null;
                    for (ApiStore.User u : store.users.values()) {
                        if (u != me && e.getKey().equals(u.mobile)
                                && u.settings.getOrDefault("allowFindMeByMobile", 1) == 1) {
                            found = u;
                        }
                    }
                    JsonObject user = found == null ? new JsonObject() : ApiJson.user(store, found, me);
                    user.addProperty("mobile", e.getKey());
                    user.addProperty("contactName", e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                    JsonObject entry = new JsonObject();
                    entry.add("user", user);
                    (found == null ? notRegUser : regUsers).add(entry);
                }
            }
            JsonObject o = new JsonObject();
            o.add("regUsers", regUsers);
            o.add("notRegUser", notRegUser);
            return o;
        });
        server.register("/v1/contacts/friend/possibleKnownList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("possibleKnownList", ApiJson.users(store,
                        page(possibleKnown(store, me), call.intParam("start", 0), call.intParam("limit", 20)), me));
            }
            return o;
        });
        server.register("/v1/contacts/friend/requestPossibleList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("requestList", ApiJson.users(store, me.requestsIn, me));
                o.add("possibleKnownList", ApiJson.users(store,
                        page(possibleKnown(store, me), call.intParam("start", 0), call.intParam("limit", 20)), me));
            }
            return o;
        });
        server.register("/v1/contacts/friend/ignorePossibleKnownUser", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                me.ignoredKnown.add(target(call).wowoxId);
            }
            return "";
        });
        server.register("/v1/contacts/friend/contactRequestPart", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.addProperty("bubbleCount", me.requestsIn.size());
                o.addProperty("pageText", me.requestsIn.isEmpty() ? "" : me.requestsIn.size() + "个好友请求");
                JsonArray photos = new JsonArray();
                for (String id : me.requestsIn) {
                    photos.add(store.user(id).headPhoto);
                }
                o.add("showHeadPhoto", photos);
                o.addProperty("contact", "");
            }
            return o;
        });
        server.register("/v1/contacts/black/addBlack", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                unfriend(me, other);
                me.black.add(other.wowoxId);
            }
            return profile(me, other);
        });
        server.register("/v1/contacts/black/remBlack", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            synchronized (store) {
                me.black.remove(other.wowoxId);
            }
            return profile(me, other);
        });
        server.register("/v1/contacts/black/blackList", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.add("blackList", ApiJson.users(store, me.black, me));
            }
            return o;
        });
        server.register("/v1/contacts/report/reportReason", call -> reasons());
        server.register("/v1/contacts/report/reportUser", call -> {
            ApiStore.User me = call.requireUser();
            ApiStore.User other = target(call);
            ApiStore.Report r = new ApiStore.Report();
            r.reporter = me.wowoxId;
            r.targetWowoxId = other.wowoxId;
            r.type = call.intParam("type", 0);
            r.fid = call.param("fid");
            r.time = System.currentTimeMillis();
            synchronized (store) {
                store.reports.add(r);
                if (call.intParam("ifBlack", 0) == 1) {
                    unfriend(me, other);
                    me.black.add(other.wowoxId);
                }
            }
            return "";
        });
    }

    private ApiStore.User target(ApiCall call) throws ApiError {
        ApiStore.User u = store.user(call.required("targetWowoxId"));
        if (u == null) {
            throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
        }
        return u;
    }

    private Object addFriend(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        ApiStore.User other = target(call);
        synchronized (store) {
            if (other == me) {
                throw new ApiError(ApiError.BAD_PARAM, "不能添加自己为好友");
            }
            if (other.black.contains(me.wowoxId)) {
                throw new ApiError(ApiError.BAD_PARAM, "对方拒绝了你的好友请求");
            }
            if (me.requestsIn.contains(other.wowoxId)) {
                befriend(me, other);
                notices.agreement(me, other);
            } else if (!me.friends.contains(other.wowoxId)) {
                me.requestsOut.add(other.wowoxId);
                other.requestsIn.add(me.wowoxId);
                other.requestReasons.put(me.wowoxId, call.param("reason"));
                notices.friendRequest(me, other);
            }
        }
        return profile(me, other);
    }

    private void befriend(ApiStore.User a, ApiStore.User b) {
        a.requestsIn.remove(b.wowoxId);
        a.requestsOut.remove(b.wowoxId);
        b.requestsIn.remove(a.wowoxId);
        b.requestsOut.remove(a.wowoxId);
        a.friends.add(b.wowoxId);
        b.friends.add(a.wowoxId);
        a.friendVersion++;
        b.friendVersion++;
    }

    private void unfriend(ApiStore.User a, ApiStore.User b) {
        if (a.friends.remove(b.wowoxId) | b.friends.remove(a.wowoxId)) {
            a.friendVersion++;
            b.friendVersion++;
        }
        a.requestsOut.remove(b.wowoxId);
        b.requestsIn.remove(a.wowoxId);
    }

    /** ProfileBean of other as me sees it after the change. */
    private JsonObject profile(ApiStore.User me, ApiStore.User other) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.add("user", ApiJson.user(store, other, me));
        }
        return o;
    }

    private JsonObject friendList(ApiStore.User me) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.addProperty("friendVersion", me.friendVersion);
            o.add("friendList", ApiJson.users(store, me.friends, me));
        }
        return o;
    }

    /** Friends of friends who are not yet friends, not blacked, not ignored: most common friends first. */
    static List<String> possibleKnown(ApiStore store, ApiStore.User me) {
        List<String> ids = new ArrayList<>();
        for (String f : me.friends) {
            for (String ff : store.user(f).friends) {
                if (!ff.equals(me.wowoxId) && !me.friends.contains(ff) && !me.black.contains(ff)
                        && !me.ignoredKnown.contains(ff) && !ids.contains(ff)) {
                    ids.add(ff);
                }
            }
        }
        ids.sort((x, y) -> store.commonFriendsCount(me, store.user(y)) - store.commonFriendsCount(me, store.user(x)));
        return ids;
    }

    /** Whether u went to the school, or works in the industry, whose id is cateId. */
    /** type "2": a school of that scid; type "1": a company of that companyId. */
    private static boolean sharesCategory(ApiStore.User u, String type, int cateId) {
        for (ApiStore.School s : u.schools) {
            if ("2".equals(type) && s.scid == cateId) {
                return true;
            }
        }
        for (ApiStore.Company c : u.companies) {
            if ("1".equals(type) && c.companyId == cateId) {
                return true;
            }
        }
        return false;
    }

    static <T> List<T> page(List<T> list, int start, int limit) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    private JsonObject reasons() {
        JsonObject o = new JsonObject();
        JsonArray reasons = new JsonArray();
        String[][] table = {
                {"骚扰信息", "广告骚扰", "色情骚扰", "言语辱骂"},
                {"虚假资料", "冒充他人", "资料不实"},
                {"违法内容", "诈骗", "违禁品"},
        };
        int value = 1;
        for (String[] row : table) {
            JsonObject reason = new JsonObject();
            reason.addProperty("name", row[0]);
            JsonArray contents = new JsonArray();
            for (int i = 1; i < row.length; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("name", row[i]);
                c.addProperty("value", value++);
                contents.add(c);
            }
            reason.add("contents", contents);
            reasons.add(reason);
        }
        o.add("reasons", reasons);
        return o;
    }
}
