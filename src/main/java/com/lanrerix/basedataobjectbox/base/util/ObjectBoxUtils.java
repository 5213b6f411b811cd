package com.lanrerix.basedataobjectbox.base.util;

import com.lanrerix.basedataobjectbox.base.DataBaseApplication;
import com.lanrerix.basedataobjectbox.base.app.DBUserData;
import com.lanrerix.basedataobjectbox.base.user.DBCommonData;
import com.lanrerix.basedataobjectbox.base.user.DBUserConfig;
import com.lanrerix.basedataobjectbox.im.IMUnreadCount;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * Reads and writes the single-record settings of the local database: DBUserData in the app store
 * (login state, session, emoji, device flags) and the debug switch (a DBUserConfig there),
 * DBCommonData and DBUserConfig in the user store (sync versions, bindings, switches) and the
 * user's unread counters (IMUnreadCount). Each setter stores its record at once.
 */
public class ObjectBoxUtils {

    /** debugFlag values: 0 never set, 1 off, 2 on. */
    public static final int DEBUG_OFF = 1;
    public static final int DEBUG_ON = 2;

    private static DataBaseApplication app() {
        return DataKit.getDataApplication();
    }

    /**
     * Keeps only the first of the entities a query found: the others are removed from the box.
     * Returns that entity, or null when the list is null or empty.
     */
    public static <T> T makeSureOnly(List<T> list, Box<T> box) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() > 1) {
            box.remove(list.subList(1, list.size()));
        }
        return list.get(0);
    }

    // ---------------------------------- DBUserData (app store)

    private static DBUserData userData() {
        return app().getUserDataEntity();
    }

    private static void save(DBUserData data) {
        app().saveUserDataEntity(data);
    }

    public static boolean isUserLogin() {
        return userData().isLogin;
    }

    public static void setUserLogin(boolean isLogin) {
        DBUserData data = userData();
        data.isLogin = isLogin;
        save(data);
    }

    public static String getSessionId() {
        return userData().sessionId;
    }

    public static void setSessionId(String sessionId) {
        DBUserData data = userData();
        data.sessionId = sessionId;
        save(data);
    }

    public static String getUserBeanJson() {
        return userData().userBeanJson;
    }

    public static void setUserBeanJson(String json) {
        DBUserData data = userData();
        data.userBeanJson = json;
        save(data);
    }

    public static String getWowoId() {
        return userData().userId;
    }

    public static void setWowoId(String wowoId) {
        DBUserData data = userData();
        data.userId = wowoId;
        save(data);
    }

    public static void setUserName(String name) {
        DBUserData data = userData();
        data.userName = name;
        save(data);
    }

    public static void setUserAvatar(String avatar) {
        DBUserData data = userData();
        data.userAvatar = avatar;
        save(data);
    }

    public static void setUploadContactsTime(long time) {
        DBUserData data = userData();
        data.uploadContactsTime = time;
        save(data);
    }

    public static String getEmojiMd5() {
        return userData().emojiMd5;
    }

    public static void setEmojiMd5(String md5) {
        DBUserData data = userData();
        data.emojiMd5 = md5;
        save(data);
    }

    public static int getEmojiLocalVer() {
        return userData().emojiLocalVer;
    }

    public static void setEmojiLocalVer(int ver) {
        DBUserData data = userData();
        data.emojiLocalVer = ver;
        save(data);
    }

    public static boolean getAlbumScreenFinish() {
        return userData().hasScreenFinish;
    }

    public static void setAlbumScreenFinish(boolean finish) {
        DBUserData data = userData();
        data.hasScreenFinish = finish;
        save(data);
    }

    public static boolean isMuteVideo() {
        return userData().isMute;
    }

    public static void setMuteState(boolean mute) {
        DBUserData data = userData();
        data.isMute = mute;
        save(data);
    }

    public static boolean isShowFaceTimeSplash() {
        return userData().isShowFaceTimeSplash;
    }

    public static boolean isShowFaceTimeTips() {
        return userData().isShowFaceTimeTips;
    }

    public static void setShowFaceTimeTips(boolean show) {
        DBUserData data = userData();
        data.isShowFaceTimeTips = show;
        save(data);
    }

    // ---------------------------------- DBCommonData (user store)

    private static DBCommonData commonData() {
        DBCommonData data = app().getUserBoxStore().boxFor(DBCommonData.class).get(DataBaseApplication.SINGLE_RECORD_ID);
        if (data == null) {
            data = new DBCommonData();
            data.id = DataBaseApplication.SINGLE_RECORD_ID;
        }
        return data;
    }

    private static void save(DBCommonData data) {
        app().getUserBoxStore().boxFor(DBCommonData.class).put(data);
    }

    public static long getMessageLV() {
        return commonData().messageLV;
    }

    public static void updateMsgLV(long lv) {
        DBCommonData data = commonData();
        data.messageLV = lv;
        save(data);
    }

    public static long getNotifyLV() {
        return commonData().notifyLV;
    }

    public static void updateNotifyLV(long lv) {
        DBCommonData data = commonData();
        data.notifyLV = lv;
        save(data);
    }

    public static long getSetLV() {
        return commonData().setLV;
    }

    public static void updateSetLV(long lv) {
        DBCommonData data = commonData();
        data.setLV = lv;
        save(data);
    }

    public static void updateStoryLV(long lv) {
        DBCommonData data = commonData();
        data.storyLV = lv;
        save(data);
    }

    public static String getGifLink() {
        return commonData().gifLink;
    }

    public static void updategifLink(String gifLink) {
        DBCommonData data = commonData();
        data.gifLink = gifLink;
        save(data);
    }

    public static long getLastSeenNotifyId() {
        return commonData().lastSeenNotifyId;
    }

    public static void setLastSeenNotifyId(long id) {
        DBCommonData data = commonData();
        data.lastSeenNotifyId = id;
        save(data);
    }

    public static long getLastRefreshFeedTime() {
        return commonData().lastRefreshFeed;
    }

    public static void setLastRefreshFeedTime(long time) {
        DBCommonData data = commonData();
        data.lastRefreshFeed = time;
        save(data);
    }

    public static String getOperateScene() {
        return commonData().operateScene;
    }

    public static void setOperateScene(String scene) {
        DBCommonData data = commonData();
        data.operateScene = scene;
        save(data);
    }

    public static String getTopicList() {
        return commonData().topicList;
    }

    // ---------------------------------- DBUserConfig (user store)

    private static DBUserConfig userConfig() {
        return config(app().getUserBoxStore());
    }

    private static DBUserConfig config(BoxStore store) {
        DBUserConfig config = store.boxFor(DBUserConfig.class).get(DataBaseApplication.SINGLE_RECORD_ID);
        if (config == null) {
            config = new DBUserConfig();
            config.id = DataBaseApplication.SINGLE_RECORD_ID;
        }
        return config;
    }

    private static void save(DBUserConfig config) {
        app().getUserBoxStore().boxFor(DBUserConfig.class).put(config);
    }

    /** The debug switch is set on the sign-in screen and read once signed in: it is kept in the app store. */
    public static int getDebugSetting() {
        return config(app().getAppBoxStore()).debugFlag;
    }

    public static void setDebugSetting(boolean on) {
        DBUserConfig config = config(app().getAppBoxStore());
        config.debugFlag = on ? DEBUG_ON : DEBUG_OFF;
        app().getAppBoxStore().boxFor(DBUserConfig.class).put(config);
    }

    public static int getDebugAlphaBetaSetting() {
        return userConfig().debugAlphaBetaFlag;
    }

    public static int getScanDebugSetting() {
        return userConfig().scanDebug;
    }

    public static String getLat() {
        return userConfig().lat;
    }

    public static String getLng() {
        return userConfig().lng;
    }

    public static boolean getAlbumPermission() {
        return userConfig().hasAlbumPer;
    }

    public static void setAlbumPermission(boolean has) {
        DBUserConfig config = userConfig();
        config.hasAlbumPer = has;
        save(config);
    }

    public static boolean haveContactPermission() {
        return userConfig().isOpenContact;
    }

    public static void setContactPermission(boolean open) {
        DBUserConfig config = userConfig();
        config.isOpenContact = open;
        save(config);
    }

    public static String getMobileBind() {
        return userConfig().mobileBind;
    }

    public static void setMobileBind(String mobile) {
        DBUserConfig config = userConfig();
        config.mobileBind = mobile;
        save(config);
    }

    public static String getWechatBind() {
        return userConfig().wechatBind;
    }

    public static void setWechatBind(String wechat) {
        DBUserConfig config = userConfig();
        config.wechatBind = wechat;
        save(config);
    }

    public static void setDBVersion(int version) {
        DBUserConfig config = userConfig();
        config.dbVsersion = version;
        save(config);
    }

    public static boolean getHasShowEditProfileTip() {
        return userConfig().hasShowEditProfileTip;
    }

    public static long getRegisterTime() {
        return userConfig().registerTime;
    }

    public static void setRegisterTime(long time) {
        DBUserConfig config = userConfig();
        config.registerTime = time;
        save(config);
    }

    public static long getShowedShareTipsTime() {
        return userConfig().showedShareTipsTime;
    }

    public static int getShareTipsTimeShowCount() {
        return userConfig().shareTipsTimeShowCount;
    }

    /**
     * Marks the share tip as shown for this feed: keeps the fid, the time and one more count.
     */
    public static void setShareTipsFid(String fid) {
        DBUserConfig config = userConfig();
        config.shareTipsFid = fid;
        config.showedShareTipsTime = System.currentTimeMillis();
        config.shareTipsTimeShowCount++;
        save(config);
    }

    public static String getRecentFirstPageFeed() {
        return userConfig().recentFirstPageFeed;
    }

    public static void setRecentFirstPageFeed(String json) {
        DBUserConfig config = userConfig();
        config.recentFirstPageFeed = json;
        save(config);
    }

    // ---------------------------------- IMUnreadCount (user store)

    public static void updateUnreadMessageCount(long count) {
        IMUnreadCount unread = app().getUnreadCountEntity();
        unread.totalUnreadCount = count;
        app().saveUnreadCountEntity(unread);
    }

    /**
     * Adds delta (negative to subtract) to the unread message count, never going below 0.
     */
    public static void addOrSubtractUnreadMessageCount(int delta) {
        IMUnreadCount unread = app().getUnreadCountEntity();
        unread.totalUnreadCount = Math.max(0, unread.totalUnreadCount + delta);
        app().saveUnreadCountEntity(unread);
    }

    public static void updateUnreadNotification(boolean haveNew) {
        IMUnreadCount unread = app().getUnreadCountEntity();
        unread.haveNewNotify = haveNew;
        app().saveUnreadCountEntity(unread);
    }

    public static void updateFeedUnread(boolean haveNew) {
        IMUnreadCount unread = app().getUnreadCountEntity();
        unread.haveNewFeed = haveNew;
        app().saveUnreadCountEntity(unread);
    }

    public static void updateFriendUnread(int count) {
        IMUnreadCount unread = app().getUnreadCountEntity();
        unread.friendReqCount = count;
        app().saveUnreadCountEntity(unread);
    }
}
