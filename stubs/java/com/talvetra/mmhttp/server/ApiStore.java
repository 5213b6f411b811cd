// Part of the API server stand-in (see ApiServer): everything the server knows, in memory.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class ApiStore {
    public static class School {
        public int id;
        public int scid;
        public String schoolName = "";
        public String profession = "";
        public String startDate = "";
    }

    public static class Company {
        public int id;
        public String job = "";
        public String company = "";
        public String startDate = "";
        public String endDate = "";
        public String industryId = "";
        public String industryName = "";
        /** The same for everyone who works at a company of this name. */
        public int companyId;
    }

    public static class User {
        public final String wowoxId;
        public String nickName = "";
        public int gender;
        public String headPhoto = "";
        public String signature = "";
        public String mobile = "";
        public String countryCode = "86";
        public String wechatUnionId = "";
        public String cover = "";
        public String birthday = "";
        public String residence = "";
        public String residenceName = "";
        public String birthplace = "";
        public String birthplaceName = "";
        public String deviceId = "";
        public boolean registered;
        public long registerTime;
        /** The time of this user's last signed-in call. */
        public long lastActiveTime;
        public final List<School> schools = new ArrayList<>();
        public final List<Company> companies = new ArrayList<>();
        public final Map<String, Integer> settings = new LinkedHashMap<>();
        public final Map<String, String> remarks = new LinkedHashMap<>();
        public final Set<String> friends = new LinkedHashSet<>();
        /** Users who asked this one to be friends. */
        public final Set<String> requestsIn = new LinkedHashSet<>();
        /** The reason each of them gave with the request. */
        public final Map<String, String> requestReasons = new LinkedHashMap<>();
        public final Set<String> requestsOut = new LinkedHashSet<>();
        public final Set<String> black = new LinkedHashSet<>();
        /** Users whose feeds this one does not want to see. */
        public final Set<String> hideTheirFeeds = new LinkedHashSet<>();
        /** Users this one's feeds are hidden from. */
        public final Set<String> hideMyFeedsFrom = new LinkedHashSet<>();
        public final Set<String> ignoredKnown = new LinkedHashSet<>();
        /** Home card type -> the day (FeedApi.today) the user asked not to see it again until the next. */
        public final Map<String, Long> cardsPutOff = new LinkedHashMap<>();
        /** Profile question type -> this user's answer (MineApi). */
        public final Map<Integer, String> answers = new TreeMap<>();
        /** Bumped whenever the friend list changes. */
        public long friendVersion = 1;

        User(String wowoxId) {
            this.wowoxId = wowoxId;
            settings.put("chatNotice", 1);
            settings.put("interactNotice", 1);
            settings.put("allowContact", 1);
            settings.put("allowFindMeByMobile", 1);
        }
    }

    public static class Comment {
        public String commentId;
        public String fid;
        public int type;
        public String authorWowoxId;
        public String replyWowoxId = "";
        public String text = "";
        public long createTime;
    }

    public static class Feed {
        public String fid;
        public int type;
        public String authorWowoxId;
        public String text = "";
        public long createTime;
        public JsonArray guids = new JsonArray();
        public List<String> targetWowoxIds = new ArrayList<>();
        public int permission;
        public String backColor = "";
        public int playType;
        public String poster = "";
        /** The place the feed was sent from, as the app sends it (siteInfo JSON), or "". */
        public String siteInfo = "";
        /** The mood sticker (an id of appConfig's feedEmoji) the feed was sent with (eid), or 0. */
        public int emojiId;
        /** A question feed's (type 4) question with the author's answer, or null. */
        public JsonObject questionDetail;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Report {
        public String reporter;
        public String targetWowoxId;
        public int type;
        public String fid;
        public long time;
    }

    public static class Place {
        public String sid;
        public String name;
        public String address;
        public String type;
        public float lat;
        public float lng;

        Place(String sid, String name, String address, String type, float lat, float lng) {
            this.sid = sid;
            this.name = name;
            this.address = address;
            this.type = type;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Session id -> wowoxId. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Mobile -> the last verification code sent to it. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Feeds, newest first. */
    public final List<Feed> feeds = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** Uploaded images by id. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** The pictures of profileCovers, by url. */
    public final Map<String, byte[]> coverImages = new LinkedHashMap<>();
    /** Uploaded files (feed videos) by guid. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Places the nearby-site search picks from, as DbLocation reads them. */
    public final List<Place> places = new ArrayList<>();
    /** Profile covers a user may pick, as getProfileCovers answers them. */
    public final JsonArray profileCovers = new JsonArray();
    /** QR code token -> the wowoxId whose code it is. */
    public final Map<String, String> qrTokens = new LinkedHashMap<>();
    /** wowoxId -> the face info it registered. */
    public final Map<String, String> faceInfos = new LinkedHashMap<>();
    /** wowoxId -> the phone numbers of the contacts it uploaded. */
    public final Map<String, Set<String>> uploadedPhones = new LinkedHashMap<>();
    /** Live room logs, in the order they came. */
    public final List<Map<String, String>> liveLogs = new ArrayList<>();
    /** Live room (channelId) -> the wowoxIds that entered it. */
    public final Map<String, Set<String>> roomMembers = new LinkedHashMap<>();
    /** The motion-blur threshold sign-up's face check uses. */
    public double motionBlurResultThreshold = 0.5;
    /** Schools by scid: name and departments. */
    public final Map<Integer, String> schools = new LinkedHashMap<>();
    /** Company name to the companyId its people share. */
    public final Map<String, Integer> companyIds = new LinkedHashMap<>();
    public final Map<Integer, List<String>> departments = new LinkedHashMap<>();
    /** App config answered by getAppConfig, as the app reads it. */
    public final JsonObject appConfig = new JsonObject();
    public final JsonArray banners = new JsonArray();
    /** The invite cards (addFriendCardList) getContactsCard answers. */
    public final JsonArray contactCards = new JsonArray();
    /** Web pages (file name -> HTML) served under /mk/; the home list shows each in an MK card. */
    public final Map<String, String> mkPages = new LinkedHashMap<>();
    /** Files served as they are under /static/ (file name -> bytes): the privacy page, the emoji package. */
    public final Map<String, byte[]> staticFiles = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    public ApiStore() {
        addSchool(1001, "北京大学", "数学科学学院", "物理学院", "中国语言文学系");
        addSchool(1002, "清华大学", "计算机科学与技术系", "建筑学院", "经济管理学院");
        addSchool(1003, "复旦大学", "新闻学院", "管理学院");
        addSchool(1004, "浙江大学", "计算机科学与技术学院", "医学院");
        addSchool(1005, "北京师范大学", "教育学部", "心理学部");
        appConfig.addProperty("homePageHolder", "说点什么吧");
        appConfig.addProperty("isFeedReverted", 0);
        JsonArray emoji = new JsonArray();
        addMood(emoji, 1, "开心", "今天有什么开心事？");
        addMood(emoji, 2, "难过", "说出来会好一点");
        addMood(emoji, 3, "无聊", "找点事做吧");
        addMood(emoji, 4, "加油", "给自己打打气");
        appConfig.add("feedEmoji", emoji);
        staticFiles.put("privacy.html", ("<html><head><meta charset=\"utf-8\"><title>用户协议和隐私政策</title></head>"
                + "<body><h1>用户协议和隐私政策</h1><p>本页由测试服务器提供。</p></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (int i = 1; i <= 4; i++) {
            JsonObject cover = new JsonObject();
            cover.addProperty("id", i);
            cover.addProperty("url", "cover_" + i + ".jpg");
            profileCovers.add(cover);
            coverImages.put("cover_" + i + ".jpg", solidJpeg(0x3060c0 + 0x302000 * i));
        }
        places.add(new Place("p1", "天安门广场", "北京市东城区东长安街", "风景名胜", 39.9055f, 116.3976f));
        places.add(new Place("p2", "王府井步行街", "北京市东城区王府井大街", "购物服务", 39.9139f, 116.4109f));
        places.add(new Place("p3", "北京大学", "北京市海淀区颐和园路5号", "科教文化", 39.9869f, 116.3059f));
        places.add(new Place("p4", "清华大学", "北京市海淀区双清路30号", "科教文化", 40.0000f, 116.3264f));
        places.add(new Place("p5", "三里屯太古里", "北京市朝阳区三里屯路19号", "购物服务", 39.9334f, 116.4547f));
        places.add(new Place("p6", "外滩", "上海市黄浦区中山东一路", "风景名胜", 31.2400f, 121.4900f));
        // the feed easter eggs' keywords: a feed whose text holds one rains that emoji
        JsonObject flowers = new JsonObject();
        flowers.addProperty("生日快乐", "0x1f382");
        flowers.addProperty("新年快乐", "0x1f9e7");
        JsonObject keyWords = new JsonObject();
        keyWords.add("flowerscreen", flowers);
        JsonArray keyWordList = new JsonArray();
        keyWordList.add(keyWords);
        appConfig.add("keyWords", keyWordList);
        addInviteCard(1, "邀请同学", "和同学一起来玩吧", "#FFE8D0");
        addInviteCard(2, "邀请家人", "和家人分享生活点滴", "#D8ECFF");
    }

    private void addInviteCard(int id, String title, String subTitle, String bgColor) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("title", title);
        card.addProperty("subTitle", subTitle);
        card.addProperty("bgColor", bgColor);
        card.addProperty("wechatShare", 1);
        card.addProperty("qqShare", 1);
        contactCards.add(card);
    }

    /** A cover's picture: a small JPEG of one colour. */
    private static byte[] solidJpeg(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void addMood(JsonArray into, int id, String showText, String placeHolder) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("bgUrl", "mood_bg_" + id + ".png");
        o.addProperty("sourceUrl", "mood_" + id + ".gif");
        o.addProperty("showText", showText);
        o.addProperty("placeHolder", placeHolder);
        into.add(o);
    }

    private void addSchool(int scid, String name, String... deps) {
        schools.put(scid, name);
        List<String> list = new ArrayList<>();
        for (String d : deps) {
            list.add(d);
        }
        departments.put(scid, list);
    }

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized String newCode() {
        // Six digits: the app submits a code at exactly six characters.
        return String.format("%06d", random.nextInt(1000000));
    }

    public synchronized String newSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByUnionId(String unionId) {
        for (User u : users.values()) {
            if (unionId.equals(u.wechatUnionId)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User newUser() {
        User u = new User(nextId());
        u.registerTime = System.currentTimeMillis();
        users.put(u.wowoxId, u);
        return u;
    }

    public synchronized User user(String wowoxId) {
        return wowoxId == null ? null : users.get(wowoxId);
    }

    public synchronized Feed feed(String fid) {
        for (Feed f : feeds) {
            if (f.fid.equals(fid)) {
                return f;
            }
        }
        return null;
    }

    /** The relation of other to viewer as the app's relationStatus reads it. */
    public int relation(User viewer, User other) {
        if (viewer == null) {
            return 0;
        }
        if (viewer.wowoxId.equals(other.wowoxId)) {
            return 6;
        }
        if (viewer.black.contains(other.wowoxId)) {
            return 4; // MineFragment: 4 拉黑
        }
        if (viewer.friends.contains(other.wowoxId)) {
            return 3;
        }
        if (viewer.requestsIn.contains(other.wowoxId)) {
            return 2;
        }
        if (viewer.requestsOut.contains(other.wowoxId)) {
            return 1;
        }
        return 0;
    }

    /** Whether viewer may see the feed: own feeds, and friends' feeds neither side has hidden. */
    public boolean canSee(User viewer, Feed f) {
        if (viewer.wowoxId.equals(f.authorWowoxId)) {
            return true;
        }
        User author = user(f.authorWowoxId);
        return author != null && viewer.friends.contains(author.wowoxId)
                && !viewer.hideTheirFeeds.contains(author.wowoxId)
                && !author.hideMyFeedsFrom.contains(viewer.wowoxId)
                && !viewer.black.contains(author.wowoxId) && !author.black.contains(viewer.wowoxId);
    }

    /** The user's latest personal update: the text of the user's newest feed, or "". */
    public synchronized String activity(User u) {
        for (Feed f : feeds) {
            if (f.authorWowoxId.equals(u.wowoxId)) {
                return f.text;
            }
        }
        return "";
    }

    public int commonFriendsCount(User a, User b) {
        int n = 0;
        for (String id : a.friends) {
            if (b.friends.contains(id)) {
                n++;
            }
        }
        return n;
    }
}
