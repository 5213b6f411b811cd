// Part of the API server stand-in (see ApiServer): phone codes, sign-in, binding, profiles,
// schools and companies.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AccountApi {
    private final ApiStore store;

    AccountApi(ApiStore store) {
        this.store = store;
    }

    void register(ApiServer server) {
        server.register("/v1/common/verify/getPhoneCode", this::getPhoneCode);
        server.register("/v1/common/verify/checkPhoneCode", call -> {
            checkCode(call.required("mobile"), call.param("verifyCode"));
            return "";
        });
        server.register("/v1/account/login/mobileLogin", this::mobileLogin);
        server.register("/v1/account/login/wechatLogin", this::wechatLogin);
        server.register("/v1/account/login/regFinish", this::regFinish);
        server.register("/v1/account/login/logout", call -> {
            synchronized (store) {
                store.sessions.remove(call.sessionId);
            }
            call.endSession();
            return "";
        });
        server.register("/v1/account/bind/mobileBind", call -> {
            ApiStore.User me = call.requireUser();
            String mobile = call.required("mobile");
            checkCode(mobile, call.param("verifyCode"));
            synchronized (store) {
                ApiStore.User other = store.userByMobile(mobile);
                if (other != null && other != me) {
                    throw new ApiError(ApiError.BAD_PARAM, "该手机号已绑定其他账号");
                }
                me.mobile = mobile;
            }
            return "";
        });
        server.register("/v1/account/bind/mobileUnbind", call -> {
            call.requireUser().mobile = "";
            return "";
        });
        server.register("/v1/account/bind/wechatBind", call -> {
            ApiStore.User me = call.requireUser();
            me.wechatUnionId = call.required("code");
            return ApiJson.userBean(store, me, null);
        });
        server.register("/v1/account/bind/wechatUnbind", call -> {
            call.requireUser().wechatUnionId = "";
            return "";
        });
        server.register("/v1/account/profile/userBaseProfile", this::userBaseProfile);
        server.register("/v1/account/profile/myProfile", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            o.add("user", ApiJson.user(store, me, me));
            return o;
        });
        server.register("/v1/account/profile/alterProfile", this::alterProfile);
        server.register("/v1/account/profile/alterSchool", this::alterSchool);
        server.register("/v1/account/profile/alterCompany", this::alterCompany);
        server.register("/v1/account/profile/shareMyInfoToWechat", call -> {
            ApiStore.User me = call.requireUser();
            return ApiJson.miniProgram(me.nickName + "邀请你加入", me.signature,
                    "profile?wowoxId=" + me.wowoxId + "&enterType=" + call.param("enterType"), me.headPhoto);
        });
        server.register("/v1/account/profile/shareMyInfoToQQ", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("title", me.nickName + "邀请你加入");
            o.addProperty("imageUrl", me.headPhoto);
            o.addProperty("content", me.signature);
            o.addProperty("linkUrl", "https://m.scanhost.example/profile?wowoxId=" + me.wowoxId
                    + "&enterType=" + call.param("enterType"));
            return o;
        });
        server.register("/v1/account/login/registerFaceInfo", call -> {
            ApiStore.User me = call.requireUser();
            String faceInfo = call.required("faceInfo");
            synchronized (store) {
                store.faceInfos.put(me.wowoxId, faceInfo);
            }
            return "";
        });
        server.register("/v1/account/login/isOneSelf", call -> {
            ApiStore.User me = call.requireUser();
            String faceInfo = call.required("faceInfo");
            String registered;
            synchronized (store) {
                registered = store.faceInfos.get(me.wowoxId);
            }
            if (registered == null) {
                throw new ApiError(ApiError.NOT_FOUND, "还没有录入人脸");
            }
            JsonObject o = new JsonObject();
            o.addProperty("isOneSelf", registered.equals(faceInfo) ? 1 : 0);
            return o;
        });
    }

    private Object getPhoneCode(ApiCall call) throws ApiError {
        String mobile = call.required("mobile");
        if (!mobile.matches("\\d{5,15}")) {
            throw new ApiError(ApiError.BAD_PARAM, "手机号格式不正确");
        }
        String code = store.newCode();
        synchronized (store) {
            store.codes.put(mobile, code);
        }
        // The "SMS": the code goes to the server log, where whoever runs the app reads it.
        System.out.println("[api-server] verification code for " + mobile + ": " + code);
        return "";
    }

    private void checkCode(String mobile, String code) throws ApiError {
        synchronized (store) {
            String sent = store.codes.get(mobile);
            if (sent == null || !sent.equals(code)) {
                throw new ApiError(ApiError.BAD_PARAM, "验证码错误");
            }
            store.codes.remove(mobile);
        }
    }

    private Object mobileLogin(ApiCall call) throws ApiError {
        String mobile = call.required("mobile");
        checkCode(mobile, call.param("verifyCode"));
        ApiStore.User user;
        synchronized (store) {
            user = store.userByMobile(mobile);
            if (user == null) {
                user = store.newUser();
                user.mobile = mobile;
                user.countryCode = call.param("countryCode").isEmpty() ? "86" : call.param("countryCode");
            }
            user.deviceId = call.param("deviceId");
        }
        return signIn(call, user);
    }

    private Object wechatLogin(ApiCall call) throws ApiError {
        String unionId = call.required("code");
        ApiStore.User user;
        synchronized (store) {
            user = store.userByUnionId(unionId);
            if (user == null) {
                user = store.newUser();
                user.wechatUnionId = unionId;
            }
            user.deviceId = call.param("deviceId");
        }
        return signIn(call, user);
    }

    private Object signIn(ApiCall call, ApiStore.User user) {
        String sessionId = store.newSessionId();
        synchronized (store) {
            store.sessions.put(sessionId, user.wowoxId);
        }
        call.startSession(sessionId);
        return ApiJson.userBean(store, user, sessionId);
    }

    private Object regFinish(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        String nickName = call.required("nickName");
        synchronized (store) {
            me.nickName = nickName;
            me.gender = call.intParam("gender", me.gender);
            if (!call.param("headPhoto").isEmpty()) {
                me.headPhoto = call.param("headPhoto");
            }
            me.registered = true;
        }
        return ApiJson.userBean(store, me, call.sessionId);
    }

    private Object userBaseProfile(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        String target = call.param("targetWowoxId");
        ApiStore.User u = target.isEmpty() ? me : store.user(target);
        if (u == null) {
            throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.add("user", ApiJson.user(store, u, me));
            List<String> common = new ArrayList<>();
            if (u != me) {
                for (String id : me.friends) {
                    if (u.friends.contains(id)) {
                        common.add(id);
                    }
                }
            }
            o.add("commonFriends", ApiJson.users(store, common, me));
            o.addProperty("commonFriendsCount", common.size());
            JsonArray feeds = new JsonArray();
            for (ApiStore.Feed f : store.feeds) {
                if (f.authorWowoxId.equals(u.wowoxId) && store.canSee(me, f)) {
                    feeds.add(ApiJson.feed(store, f, me));
                }
            }
            o.add("feed", feeds);
        }
        return o;
    }

    private Object alterProfile(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        synchronized (store) {
            if (call.params.containsKey("nickName")) {
                me.nickName = call.required("nickName");
            }
            if (call.params.containsKey("gender")) {
                me.gender = call.intParam("gender", me.gender);
            }
            if (call.params.containsKey("headPhoto")) {
                me.headPhoto = call.param("headPhoto");
            }
            if (call.params.containsKey("signature")) {
                me.signature = call.param("signature");
            }
            if (call.params.containsKey("birthday")) {
                me.birthday = call.param("birthday");
            }
            if (call.params.containsKey("residence")) {
                me.residence = call.param("residence");
                me.residenceName = call.param("residenceName");
            }
            if (call.params.containsKey("birthplace")) {
                me.birthplace = call.param("birthplace");
                me.birthplaceName = call.param("birthplaceName");
            }
            if (call.params.containsKey("cover")) {
                me.cover = call.param("cover");
            }
        }
        return ApiJson.userBean(store, me, null);
    }

    /** handle 1 adds, 2 edits entry id, 3 deletes entry id. */
    private Object alterSchool(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        int handle = call.intParam("handle", 1);
        synchronized (store) {
            ApiStore.School s;
            if (handle == 1) {
                s = new ApiStore.School();
                s.id = Integer.parseInt(store.nextId());
                me.schools.add(s);
            } else {
                s = findSchool(me, call.intParam("id", -1));
                if (handle == 3) {
                    me.schools.remove(s);
                    return ApiJson.userBean(store, me, null);
                }
            }
            s.scid = call.intParam("scid", s.scid);
            s.schoolName = call.params.containsKey("schoolName") ? call.param("schoolName") : s.schoolName;
            s.profession = call.params.containsKey("profession") ? call.param("profession") : s.profession;
            s.startDate = call.params.containsKey("startDate") ? call.param("startDate") : s.startDate;
            if (s.schoolName.isEmpty() && store.schools.containsKey(s.scid)) {
                s.schoolName = store.schools.get(s.scid);
            }
        }
        return ApiJson.userBean(store, me, null);
    }

    private ApiStore.School findSchool(ApiStore.User me, int id) throws ApiError {
        for (ApiStore.School s : me.schools) {
            if (s.id == id) {
                return s;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "学校信息不存在");
    }

    private Object alterCompany(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        int handle = call.intParam("handle", 1);
        int id = call.intParam("id", -1);
        synchronized (store) {
            ApiStore.Company c = null;
            if (handle == 1) {
                c = new ApiStore.Company();
                c.id = Integer.parseInt(store.nextId());
                me.companies.add(c);
            } else {
                for (Iterator<ApiStore.Company> it = me.companies.iterator(); it.hasNext(); ) {
                    ApiStore.Company x = it.next();
                    if (x.id == id) {
                        c = x;
                        if (handle == 3) {
                            it.remove();
                            return ApiJson.userBean(store, me, null);
                        }
                    }
                }
                if (c == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "工作信息不存在");
                }
            }
            for (String key : new String[]{"job", "company", "startDate", "endDate", "industryId", "industryName"}) {
                if (!call.params.containsKey(key)) {
                    continue;
                }
                String v = call.param(key);
                switch (key) {
                    case "job": c.job = v; break;
                    case "company": c.company = v; break;
                    case "startDate": c.startDate = v; break;
                    case "endDate": c.endDate = v; break;
                    case "industryId": c.industryId = v; break;
                    default: c.industryName = v; break;
                }
            }
            c.companyId = store.companyIds.computeIfAbsent(c.company, k -> store.companyIds.size() + 1);
        }
        return ApiJson.userBean(store, me, null);
    }
}
