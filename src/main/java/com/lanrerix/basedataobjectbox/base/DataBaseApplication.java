package com.lanrerix.basedataobjectbox.base;

import android.app.Application;
import android.text.TextUtils;

import com.lanrerix.basedataobjectbox.MyObjectBox;
import com.lanrerix.basedataobjectbox.base.app.DBUserData;
import com.lanrerix.basedataobjectbox.base.util.DataKit;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMUnreadCount;

import io.objectbox.BoxStore;

/**
 * Application that owns the local database: one app-wide store (login state, DBUserData) and one
 * store for the logged-in user (friends, sessions, chats, feeds, user config), named after that
 * user. Each store is opened on first use; the user store is closed and another opened when the
 * user changes.
 */
public class DataBaseApplication extends Application {
    /** The single records (DBUserData, IMUnreadCount, DBCommonData, DBUserConfig) use this id. */
    public static final long SINGLE_RECORD_ID = 1;

    private static final String APP_DB_NAME = "wowo-app";
    private static final String USER_DB_PREFIX = "wowo-user-";
    private static final String GUEST = "guest";

    protected boolean isRunningInMainProcess = true;

    private BoxStore appBoxStore;
    private BoxStore userBoxStore;
    private String userBoxStoreName;

    @Override
    public void onCreate() {
        super.onCreate();
        DataKit.onApplicationCreate(this);
        isRunningInMainProcess = DataKit.isRunningInMainProcess();
    }

    /**
     * The store kept across users.
     */
    public synchronized BoxStore getAppBoxStore() {
        if (appBoxStore == null || appBoxStore.isClosed()) {
            appBoxStore = MyObjectBox.builder().androidContext(this).name(APP_DB_NAME).build();
        }
        return appBoxStore;
    }

    /**
     * The store of the user that DBUserData names, opened on first use.
     */
    public synchronized BoxStore getUserBoxStore() {
        if (userBoxStore == null || userBoxStore.isClosed()) {
            initUserDataBase();
        }
        return userBoxStore;
    }

    /**
     * Opens the store of the user saved in DBUserData (a guest store while nobody is logged in).
     * The store of another user that is still open is closed first.
     */
    public synchronized void initUserDataBase() {
        String userId = getUserDataEntity().userId;
        String name = USER_DB_PREFIX + (TextUtils.isEmpty(userId) ? GUEST : userId);
        if (userBoxStore != null && !userBoxStore.isClosed() && name.equals(userBoxStoreName)) {
            return;
        }
        closeUserDataBase();
        userBoxStore = MyObjectBox.builder().androidContext(this).name(name).build();
        userBoxStoreName = name;
    }

    public synchronized void closeUserDataBase() {
        if (userBoxStore != null) {
            userBoxStore.close();
            userBoxStore = null;
            userBoxStoreName = null;
        }
    }

    /**
     * The app-wide user data record; a new one (not yet stored) when none is stored.
     */
    public DBUserData getUserDataEntity() {
        DBUserData data = getAppBoxStore().boxFor(DBUserData.class).get(SINGLE_RECORD_ID);
        if (data == null) {
            data = new DBUserData();
            data.id = SINGLE_RECORD_ID;
        }
        return data;
    }

    public void saveUserDataEntity(DBUserData data) {
        data.id = SINGLE_RECORD_ID;
        getAppBoxStore().boxFor(DBUserData.class).put(data);
    }

    /**
     * The unread counters of the current user; a new one (not yet stored) when none is stored.
     */
    public IMUnreadCount getUnreadCountEntity() {
        IMUnreadCount count = getUserBoxStore().boxFor(IMUnreadCount.class).get(SINGLE_RECORD_ID);
        if (count == null) {
            count = new IMUnreadCount();
            count.id = SINGLE_RECORD_ID;
        }
        return count;
    }

    public void saveUnreadCountEntity(IMUnreadCount count) {
        count.id = SINGLE_RECORD_ID;
        getUserBoxStore().boxFor(IMUnreadCount.class).put(count);
    }

    /**
     * The stored profile of the logged-in user, or null.
     */
    public DBUserInfo getDbUserInfo() {
        String userId = getUserDataEntity().userId;
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return getUserBoxStore().boxFor(DBUserInfo.class).query()
                .equal(DBUserInfo_.wowoId, userId).build().findFirst();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        closeUserDataBase();
        synchronized (this) {
            if (appBoxStore != null) {
                appBoxStore.close();
                appBoxStore = null;
            }
        }
    }
}
