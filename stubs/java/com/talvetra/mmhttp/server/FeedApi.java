// Part of the API server stand-in (see ApiServer): feeds, the home and friends' lists, comments
// and likes.
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FeedApi {
    /** Like types of feedLike. */
    static final int LIKE = 1;
    static final int UNLIKE = 2;
    /** How far the nearby-site search reaches. */
    static final double NEARBY_METERS = 20000;
    /** The add-friend card asks users with fewer friends than this. */
    static final int FEW_FRIENDS = 3;
    /** How many people the recommend-user card shows at most. */
    static final int RECOMMEND_USERS = 10;

    private final ApiStore store;
    private final Notices notices;

    FeedApi(ApiStore store, Notices notices) {
        this.store = store;
        this.notices = notices;
    }

    void register(ApiServer server) {
        server.register("/v1/feed/feed/sendFeed", this::sendFeed);
        server.register("/v1/feed/feed/queryFeed", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                return ApiJson.feed(store, visibleFeed(me, call.required("fid")), me);
            }
        });
        server.register("/v1/feed/feed/delFeed", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                if (!f.authorWowoxId.equals(me.wowoxId)) {
                    throw new ApiError(ApiError.BAD_PARAM, "只能删除自己的动态");
                }
                store.feeds.remove(f);
                return ApiJson.feed(store, f, me);
            }
        });
        server.register("/v1/feed/feed/queryFeedList", call -> {
            ApiStore.User me = call.requireUser();
            // no target: my own feeds (my profile sends none), as the profile path reads it
            String target = call.param("targetWowoxId").isEmpty() ? me.wowoxId : call.param("targetWowoxId");
            synchronized (store) {
                List<ApiStore.Feed> list = new ArrayList<>();
                for (ApiStore.Feed f : store.feeds) {
                    if (f.authorWowoxId.equals(target) && store.canSee(me, f)) {
                        list.add(f);
                    }
                }
                return feedList("feedList", list, me, call);
            }
        });
        server.register("/v1/feed/feed/queryMyFriendsList", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                List<ApiStore.Feed> list = new ArrayList<>();
                for (ApiStore.Feed f : store.feeds) {
                    if (!f.authorWowoxId.equals(me.wowoxId) && store.canSee(me, f)) {
                        list.add(f);
                    }
                }
                return feedList("myFeedList", list, me, call);
            }
        });
        server.register("/v1/feed/feed/atMeFeedList", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                List<ApiStore.Feed> list = new ArrayList<>();
                for (ApiStore.Feed f : store.feeds) {
                    if (f.targetWowoxIds.contains(me.wowoxId) && store.canSee(me, f)) {
                        list.add(f);
                    }
                }
                return feedList("atMeFeedList", list, me, call);
            }
        });
        ApiServer.Route home = call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                List<ApiStore.Feed> list = new ArrayList<>();
                for (ApiStore.Feed f : store.feeds) {
                    if (store.canSee(me, f)) {
                        list.add(f);
                    }
                }
                JsonObject o = feedList("myFeedList", list, me, call);
                long start = call.intParam("start", 0);
                o.addProperty("start", start + o.getAsJsonArray("myFeedList").size());
                o.addProperty("feedSign", store.feeds.isEmpty() ? 0 : store.feeds.get(0).createTime);
                o.addProperty("currentTime", System.currentTimeMillis());
                o.addProperty("unReadCount", 0);
                return o;
            }
        };
        server.register("/v1/feed/feed/queryMyFeedListNew", call -> {
            JsonObject o = (JsonObject) home.handle(call);
            if (call.intParam("start", 0) == 0) {
                synchronized (store) {
                    JsonObject card = recommendCard(call.requireUser());
                    if (card != null) {
                        JsonArray list = new JsonArray();
                        list.add(card);
                        list.addAll(o.getAsJsonArray("myFeedList"));
                        o.add("myFeedList", list);
                    }
                    // the cards go after the first page's feeds (each card carries the load-more text)
                    o.getAsJsonArray("myFeedList").addAll(cards(call.requireUser(), server.getBaseUrl()));
                }
            }
            return o;
        });
        ApiServer.Route recommend = call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                JsonArray all = recommendFeeds(me);
                int start = call.intParam("start", 0);
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(all.size(), start + call.intParam("limit", 20)); i++) {
                    page.add(all.get(i));
                }
                JsonObject o = new JsonObject();
                o.add("myFeedList", page);
                o.addProperty("hasRemain", start + page.size() < all.size() ? 1 : 0);
                o.addProperty("start", start + page.size());
                o.addProperty("currentTime", System.currentTimeMillis());
                return o;
            }
        };
        server.register("/v1/feed/recommend/feedListNew", recommend);
        server.register("/v1/feed/feed/queryMyFeedList", home);
        server.register("/v1/feed/recommend/feedList", recommend);
        server.register("/v1/feed/feed/shareFeedInfoToWechat", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                ApiStore.User author = store.user(f.authorWowoxId);
                // the app sends its images as {"imageId": ..} objects (DbGuidBean.toJSONObject)
                String image = f.guids.size() > 0 && f.guids.get(0).isJsonObject()
                        ? f.guids.get(0).getAsJsonObject().get("imageId").getAsString() : f.poster;
                return ApiJson.miniProgram(author == null ? "" : author.nickName + "的动态", f.text,
                        "feed?fid=" + f.fid, image);
            }
        });
        server.register("/v1/feed/site/nearby", this::nearby);
        server.register("/v1/feed/comment/addComment", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                ApiStore.Comment c = new ApiStore.Comment();
                c.commentId = store.nextId();
                c.fid = f.fid;
                c.type = call.intParam("type", 0);
                c.authorWowoxId = me.wowoxId;
                c.replyWowoxId = call.param("replyWowoxId");
                c.text = call.param("text");
                if (c.text.isEmpty() && call.param("guids").isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAM, "评论内容不能为空");
                }
                c.createTime = System.currentTimeMillis();
                f.comments.add(c);
                notices.comment(me, f, c);
                return ApiJson.feed(store, f, me);
            }
        });
        server.register("/v1/feed/comment/delComment", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                String commentId = call.required("commentId");
                for (Iterator<ApiStore.Comment> it = f.comments.iterator(); it.hasNext(); ) {
                    ApiStore.Comment c = it.next();
                    if (c.commentId.equals(commentId)) {
                        if (!c.authorWowoxId.equals(me.wowoxId) && !f.authorWowoxId.equals(me.wowoxId)) {
                            throw new ApiError(ApiError.BAD_PARAM, "不能删除这条评论");
                        }
                        it.remove();
                        return ApiJson.feed(store, f, me);
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
        });
        server.register("/v1/feed/comment/queryCommentList", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                JsonArray comments = new JsonArray();
                for (ApiStore.Comment c : f.comments) {
                    comments.add(ApiJson.comment(store, c, me));
                }
                JsonObject o = new JsonObject();
                o.add("comments", comments);
                return o;
            }
        });
        server.register("/v1/feed/like/feedLike", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                if (call.intParam("type", LIKE) == UNLIKE) {
                    f.likes.remove(me.wowoxId);
                } else if (f.likes.add(me.wowoxId)) {
                    notices.like(me, f);
                }
                return ApiJson.feed(store, f, me);
            }
        });
        server.register("/v1/feed/like/feedLikeList", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                ApiStore.Feed f = visibleFeed(me, call.required("fid"));
                JsonObject o = new JsonObject();
                o.add("likeWowoxIdsInfo", ApiJson.users(store, f.likes, me));
                return o;
            }
        });
        // a card put off: the home list leaves it out for the rest of the day
        server.register("/v1/feed/report/nextSeeCard", call -> {
            ApiStore.User me = call.requireUser();
            synchronized (store) {
                me.cardsPutOff.put(call.required("cardType"), today());
            }
            return "";
        });
        // Read reports: the server keeps no read state, so these only need a signed-in user.
        for (String p : new String[]{"/v1/feed/report/batchReportReadFeeds", "/v1/feed/report/reportReadCard",
                "/v1/feed/report/newUserStep"}) {
            server.register(p, call -> {
                call.requireUser();
                return "";
            });
        }
    }

    /**
     * The home list's recommend card: image and video feeds of people I may know (a friend of a
     * friend, not blocked either way) that are not friends-only, or null when there are none.
     */
    private JsonObject recommendCard(ApiStore.User me) {
        JsonArray feeds = recommendFeeds(me);
        if (feeds.size() == 0) {
            return null;
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardType", "showRecommendCard");
        card.addProperty("cardRedDot", 1);
        card.add("recommendList", feeds);
        return card;
    }

    /** The recommend card's and the recommend list's feeds. */
    private JsonArray recommendFeeds(ApiStore.User me) {
        JsonArray feeds = new JsonArray();
        for (ApiStore.Feed f : store.feeds) {
            ApiStore.User author = store.user(f.authorWowoxId);
            if (author == null || author == me || me.friends.contains(author.wowoxId)
                    || store.commonFriendsCount(me, author) == 0 || f.permission == 1
                    || (f.type != 1 && f.type != 2)
                    || me.black.contains(author.wowoxId) || author.black.contains(me.wowoxId)) {
                continue;
            }
            JsonObject o = ApiJson.feed(store, f, me);
            o.addProperty("isRecommendFeed", 1);
            o.add("possibleWowoxIdsInfo", ApiJson.user(store, author, me));
            feeds.add(o);
        }
        return feeds;
    }

    /**
     * The home cards my state calls for: the mood card until I post today, people I may know, the
     * school and company cards while my profile has none, the add-friend card while I have few
     * friends, the guide card while I have none, the people who signed up after me, and an MK card
     * for each of the store's web pages; a card put off (nextSeeCard) stays away for the day.
     */
    private JsonArray cards(ApiStore.User me, String baseUrl) {
        JsonArray cards = new JsonArray();
        boolean postedToday = false;
        for (ApiStore.Feed f : store.feeds) {
            postedToday |= f.authorWowoxId.equals(me.wowoxId) && f.createTime / 86_400_000L == today();
        }
        if (!postedToday) {
            JsonObject mood = card("showFeedEmojiCard", "今天心情怎么样", "");
            mood.add("emoji", store.appConfig.getAsJsonArray("feedEmoji").deepCopy());
            cards.add(mood);
        }
        List<String> known = ContactsApi.possibleKnown(store, me);
        if (!known.isEmpty()) {
            JsonObject users = card("showRecommendUserCard", "", "");
            users.add("userList", ApiJson.users(store, known.subList(0, Math.min(RECOMMEND_USERS, known.size())), me));
            cards.add(users);
        }
        if (me.schools.isEmpty()) {
            cards.add(card("showSchoolCard", "你在哪所学校", "填写学校，找到同学"));
        }
        if (me.companies.isEmpty()) {
            cards.add(card("showCompanyCard", "你在哪里工作", "填写公司，找到同事"));
        }
        if (me.friends.size() < FEW_FRIENDS) {
            JsonObject add = card("showAddFriendCard2", "邀请好友", "好友越多越好玩");
            add.addProperty("newGuid", true);
            cards.add(add);
        }
        if (me.friends.isEmpty()) {
            cards.add(card("showGuidCard", "还没有好友", "添加好友，看看他们在做什么"));
        }
        // the store keeps its users in sign-up order
        List<String> ids = new ArrayList<>(store.users.keySet());
        List<String> newcomers = ids.subList(ids.indexOf(me.wowoxId) + 1, ids.size());
        if (!newcomers.isEmpty()) {
            JsonObject users = card("showNewUserCard", "新朋友来了", "新加入");
            users.add("users", ApiJson.users(store, newcomers.subList(0, Math.min(RECOMMEND_USERS, newcomers.size())), me));
            users.addProperty("userNum", newcomers.size());
            cards.add(users);
        }
        for (String page : store.mkPages.keySet()) {
            JsonObject mk = new JsonObject();
            mk.addProperty("cardType", "showMKCard");
            mk.addProperty("url", baseUrl + "/mk/" + page);
            cards.add(mk);
        }
        for (int i = cards.size() - 1; i >= 0; i--) {
            Long putOff = me.cardsPutOff.get(cards.get(i).getAsJsonObject().get("cardType").getAsString());
            if (putOff != null && putOff == today()) {
                cards.remove(i);
            }
        }
        return cards;
    }

    private static JsonObject card(String type, String title, String subTitle) {
        JsonObject card = new JsonObject();
        card.addProperty("cardType", type);
        card.addProperty("title", title);
        card.addProperty("subTitle", subTitle);
        return card;
    }

    /** Days since the epoch (UTC). */
    static long today() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    /** Places within NEARBY_METERS of lat/lng whose name or address has keyWord, nearest first. */
    private Object nearby(ApiCall call) throws ApiError {
        call.requireUser();
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(call.required("lat"));
            lng = Double.parseDouble(call.required("lng"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "位置信息不正确");
        }
        String keyWord = call.param("keyWord");
        List<ApiStore.Place> found = new ArrayList<>();
        synchronized (store) {
            for (ApiStore.Place p : store.places) {
                if (meters(lat, lng, p.lat, p.lng) <= NEARBY_METERS
                        && (keyWord.isEmpty() || p.name.contains(keyWord) || p.address.contains(keyWord))) {
                    found.add(p);
                }
            }
        }
        found.sort((a, b) -> Double.compare(meters(lat, lng, a.lat, a.lng), meters(lat, lng, b.lat, b.lng)));
        JsonArray list = new JsonArray();
        for (ApiStore.Place p : ContactsApi.page(found, call.intParam("start", 0), call.intParam("limit", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("sid", p.sid);
            o.addProperty("name", p.name);
            o.addProperty("address", p.address);
            o.addProperty("type", p.type);
            o.addProperty("lat", p.lat);
            o.addProperty("lng", p.lng);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** Great-circle distance in meters. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private ApiStore.Feed visibleFeed(ApiStore.User me, String fid) throws ApiError {
        ApiStore.Feed f = store.feed(fid);
        if (f == null || !store.canSee(me, f)) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在或已删除");
        }
        return f;
    }

    private JsonObject feedList(String key, List<ApiStore.Feed> all, ApiStore.User me, ApiCall call) {
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 20);
        List<ApiStore.Feed> page = ContactsApi.page(all, start, limit);
        JsonArray a = new JsonArray();
        for (ApiStore.Feed f : page) {
            a.add(ApiJson.feed(store, f, me));
        }
        JsonObject o = new JsonObject();
        o.add(key, a);
        o.addProperty("hasRemain", start + page.size() < all.size() ? 1 : 0);
        return o;
    }

    private Object sendFeed(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        ApiStore.Feed f = new ApiStore.Feed();
        f.fid = store.nextId();
        f.type = call.intParam("type", 0);
        f.authorWowoxId = me.wowoxId;
        f.text = call.param("text");
        f.createTime = System.currentTimeMillis();
        f.permission = call.intParam("permission", 0);
        f.backColor = call.param("backColor");
        f.playType = call.intParam("playType", 0);
        f.poster = call.param("poster");
        f.siteInfo = call.param("siteInfo");
        f.emojiId = call.intParam("eid", 0);
        String guids = call.param("guids");
        if (!guids.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(guids);
                if (e.isJsonArray()) {
                    f.guids = e.getAsJsonArray();
                }
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_PARAM, "图片信息格式不正确");
            }
        }
        String targets = call.param("targetWowoxIds").trim();
        if (targets.startsWith("[")) {
            // the publish screen sends [{"targetWowoxId": .., "targetWowoxIdType": ..}, ..]
            for (JsonElement t : JsonParser.parseString(targets).getAsJsonArray()) {
                JsonElement id = t.getAsJsonObject().get("targetWowoxId");
                if (id != null && !id.isJsonNull()) {
                    f.targetWowoxIds.add(id.getAsString());
                }
            }
        } else {
            for (String id : targets.split(",")) {
                if (!id.trim().isEmpty()) {
                    f.targetWowoxIds.add(id.trim());
                }
            }
        }
        synchronized (store) {
            if (f.type == 4) {
                // a question feed: the question qid with the answer its author gave
                f.questionDetail = MineApi.answered(me, call.intParam("qid", 0));
                if (f.questionDetail == null) {
                    throw new ApiError(ApiError.BAD_PARAM, "还没有回答这个问题");
                }
            } else if (f.text.isEmpty() && f.guids.size() == 0) {
                throw new ApiError(ApiError.BAD_PARAM, "动态内容不能为空");
            }
            store.feeds.add(0, f);
            return ApiJson.feed(store, f, me);
        }
    }
}
