// Part of the API server stand-in (see ApiServer): account settings (with the privacy page's
// address), feed hiding, app config (with the emoji package it serves), schools, banners, image and
// feed video upload.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import unnamed.Md5Util;

class SettingApi {
    /** Types of the feed-hiding calls: 1 hides, 2 shows again. */
    static final int HIDE = 1;
    static final int SHOW = 2;

    /** The emojis of the package: the code in the text, the picture's name, its colour. */
    private static final String[][] EMOJIS = {
            {"[微笑]", "weixiao", "f5c400"},
            {"[大哭]", "daku", "3d8fe0"},
            {"[生气]", "shengqi", "e04b3d"},
            {"[爱心]", "aixin", "e0559b"},
            {"[点赞]", "dianzan", "3db86a"},
            {"[惊讶]", "jingya", "9b59d0"},
    };

    private final ApiStore store;
    private String privacyUrl = "";

    SettingApi(ApiStore store) {
        this.store = store;
    }

    void register(ApiServer server) {
        privacyUrl = server.getBaseUrl() + ApiServer.STATIC_PATH + "privacy.html";
        byte[] emojiPackage = emojiPackage();
        String md5 = Md5Util.md5(emojiPackage);
        synchronized (store) {
            store.staticFiles.put("emoji_" + md5 + ".zip", emojiPackage);
            JsonObject emoji = new JsonObject();
            emoji.addProperty("md5", md5);
            emoji.addProperty("url", server.getBaseUrl() + ApiServer.STATIC_PATH + "emoji_" + md5 + ".zip");
            store.appConfig.add("emoji", emoji);
        }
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
        o.addProperty("privacyStatement", privacyUrl);
        return o;
    }

    /**
     * The emoji package as the app unpacks it: emoji.json (code -> picture name), emojiKeyboard.json
     * (the codes in keyboard order) and a PNG per name, each a plain disc of its colour.
     */
    private static byte[] emojiPackage() {
        JsonObject names = new JsonObject();
        JsonArray keyboard = new JsonArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] e : EMOJIS) {
                names.addProperty(e[0], e[1]);
                keyboard.add(e[0]);
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(new Color(Integer.parseInt(e[2], 16)));
                g.fillOval(4, 4, 56, 56);
                g.dispose();
                zip.putNextEntry(new ZipEntry(e[1] + ".png"));
                ImageIO.write(image, "png", zip);
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("emoji.json"));
            zip.write(names.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("emojiKeyboard.json"));
            zip.write(keyboard.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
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
