// Part of the API server stand-in (see ApiServer): what one user does to another (a comment or a
// like on the other's feed, a friend request, an agreement to the other's request) is handed to the
// IM server stand-in (ApiServer.setImServer) as a notice to that user: the NotifyCommand the app's
// NotifyMessageProcessor stores for the messages tab. Its action holds the goto of a tap on the
// notice ("avatar"), on the name ("name") and on the head ("default"), as MessageFragment reads them.
// A friend request, an agreement and a deletion also reach the other user as the social update that
// the app's SetMessageProcessor reads (FRIEND_REQ, DELETE_FRIEND).
package com.talvetra.mmhttp.server;

import com.google.gson.JsonObject;
import com.talvetra.wowo.im.server.ImServer;

import unnamed.DeleteFriendSet;
import unnamed.NotifyCommand;
import unnamed.NotifyContent;
import unnamed.SocialUpdate;

class Notices {
    private final ApiStore store;
    private volatile ImServer im;

    Notices(ApiStore store) {
        this.store = store;
    }

    void setImServer(ImServer im) {
        this.im = im;
    }

    void comment(ApiStore.User from, ApiStore.Feed f, ApiStore.Comment c) {
        JsonObject prm = new JsonObject();
        prm.addProperty("fid", f.fid);
        prm.addProperty("commentId", c.commentId);
        send(from, f.authorWowoxId, "评论了你的动态：" + c.text, gotoAction("goto_feed_detail", prm));
    }

    void like(ApiStore.User from, ApiStore.Feed f) {
        JsonObject prm = new JsonObject();
        prm.addProperty("fid", f.fid);
        send(from, f.authorWowoxId, "赞了你的动态", gotoAction("goto_feed_like_list", prm));
    }

    void friendRequest(ApiStore.User from, ApiStore.User to) {
        send(from, to.wowoxId, "请求添加你为好友", gotoAction("goto_friend_request", new JsonObject()));
        friendRequestChanged(to);
    }

    private void friendRequestChanged(ApiStore.User to) {
        ImServer server = im;
        if (server != null) {
            server.sendSet(to.wowoxId, SocialUpdate.newBuilder().setEventType(SocialUpdate.EventType.FRIEND_REQ).build());
        }
    }

    void deletion(ApiStore.User from, ApiStore.User to) {
        ImServer server = im;
        if (server != null) {
            server.sendSet(to.wowoxId, SocialUpdate.newBuilder().setEventType(SocialUpdate.EventType.DELETE_FRIEND)
                    .setDeleteFriendSet(DeleteFriendSet.newBuilder().setWowoxId(from.wowoxId).build()).build());
        }
    }

    void agreement(ApiStore.User from, ApiStore.User to) {
        send(from, to.wowoxId, "通过了你的好友请求", profile(from));
        friendRequestChanged(to);
    }

    private void send(ApiStore.User from, String to, String text, JsonObject open) {
        ImServer server = im;
        if (server == null || from.wowoxId.equals(to)) {
            return;
        }
        JsonObject action = new JsonObject();
        action.add("avatar", open);
        action.add("name", profile(from));
        action.add("default", profile(from));
        server.sendNotify(to, "notice-" + store.nextId(), NotifyCommand.newBuilder()
                .setTimestamp(System.currentTimeMillis()).setAction(action.toString())
                .setContent(NotifyContent.newBuilder().setTitle(from.nickName).setContent(text)
                        .setFromHeadPhoto(from.headPhoto).setShowRedDot(true).build())
                .build());
    }

    private static JsonObject profile(ApiStore.User user) {
        JsonObject prm = new JsonObject();
        prm.addProperty("wowoxId", user.wowoxId);
        return gotoAction("goto_user_profile", prm);
    }

    /** A goto as GotoDispatcher parses it: {"m": {"a": gotokey, "prm": params}}. */
    private static JsonObject gotoAction(String gotoKey, JsonObject prm) {
        JsonObject m = new JsonObject();
        m.addProperty("a", gotoKey);
        m.addProperty("prm", prm.toString());
        JsonObject o = new JsonObject();
        o.add("m", m);
        return o;
    }
}
