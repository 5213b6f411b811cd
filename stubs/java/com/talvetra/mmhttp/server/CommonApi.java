// Part of the API server stand-in (see ApiServer): QR codes, algorithm parameters, live room
// logs and the test account reset.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class CommonApi {
    /** The host the app's QrCodeHelper accepts, with the token in its "t" parameter. */
    static final String QR_CODE_URL = "https://m.scanhost.example/qr?t=";

    private final ApiStore store;

    CommonApi(ApiStore store) {
        this.store = store;
    }

    void register(ApiServer server) {
        server.register("/v1/common/algorithm/getMotionBlurResultParams", call -> {
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.addProperty("motionBlurResultThreshold", store.motionBlurResultThreshold);
            }
            return o;
        });
        server.register("/v1/common/qrcode/getQrCode", call -> {
            ApiStore.User me = call.requireUser();
            String token = store.newSessionId();
            synchronized (store) {
                store.qrTokens.put(token, me.wowoxId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("codeUrl", QR_CODE_URL + token);
            return o;
        });
        server.register("/v1/common/qrcode/checkToken", call -> {
            String token = call.required("t");
            synchronized (store) {
                ApiStore.User owner = store.user(store.qrTokens.get(token));
                if (owner == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "二维码已失效");
                }
                JsonObject o = new JsonObject();
                o.add("user", ApiJson.user(store, owner, call.user));
                return o;
            }
        });
        server.register("/v1/test/test/deleteUserByUnionId", call -> {
            String unionId = call.required("unionId");
            boolean self;
            synchronized (store) {
                ApiStore.User u = store.userByUnionId(unionId);
                if (u == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
                }
                store.users.remove(u.wowoxId);
                store.sessions.values().removeIf(u.wowoxId::equals);
                store.qrTokens.values().removeIf(u.wowoxId::equals);
                store.feeds.removeIf(f -> f.authorWowoxId.equals(u.wowoxId));
                for (ApiStore.User other : store.users.values()) {
                    other.friends.remove(u.wowoxId);
                    other.requestsIn.remove(u.wowoxId);
                    other.requestsOut.remove(u.wowoxId);
                }
                self = call.user != null && call.user.wowoxId.equals(u.wowoxId);
            }
            if (self) {
                call.endSession();
            }
            return "";
        });
        server.register("/v1/upload/log/liveLogExternal", call -> {
            call.requireUser();
            call.required("channelId");
            Map<String, String> log = new LinkedHashMap<>();
            for (String key : new String[]{"channelId", "userId", "body", "type", "sessionTime", "provider",
                    "publisherType"}) {
                log.put(key, call.param(key));
            }
            synchronized (store) {
                store.liveLogs.add(log);
            }
            return "";
        });
        server.register("/v1/upload/log/roomEnter", call -> {
            call.requireUser();
            String channelId = call.required("channelId");
            synchronized (store) {
                Set<String> members = store.roomMembers.computeIfAbsent(channelId, k -> new LinkedHashSet<>());
                for (String key : new String[]{"aWowoxId", "bWowoxId"}) {
                    if (!call.param(key).isEmpty()) {
                        members.add(call.param(key));
                    }
                }
            }
            return "";
        });
    }
}
