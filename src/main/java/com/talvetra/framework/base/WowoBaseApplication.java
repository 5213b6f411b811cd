/*
 * Application base for the main process. onCreate sets up image loading, IM, activity tracking,
 * networking, A/B tests, routing, toasts and the mk script engine in a fixed order, and returns at
 * once in other processes. It keeps the logged-in user, persisting it through ObjectBoxUtils and
 * restoring it in autoLogin. It drives the IM connection with time-based throttles on binding and
 * relogin. Outgoing IM messages are stored and drafted before sending and tracked in GrowingIO,
 * and posted IM work reaches the dispatcher through a Handler built with the application.
 */
package com.talvetra.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.framework.ActivityTracker;
import com.talvetra.framework.AppState;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.http.GsonProvider;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.im.task.GifMessageTask;
import com.talvetra.framework.im.task.ImageMessageTask;
import com.talvetra.framework.im.task.BaseSendTask;
import com.talvetra.framework.im.task.TextMessageTask;
import com.talvetra.framework.mk.base.MKGlobalEventAdapter;
import com.talvetra.framework.mk.base.MkLogger;
import com.talvetra.framework.mk.base.WowoMKHttpRequester;
import com.talvetra.mmhttp.HttpClientHelper;
import com.lanrerix.basedataobjectbox.base.DataBaseApplication;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.dorviria.scan.app.MAppContext;

import com.talvetra.wwutil.NetworkUtils;

import talvetra.com.mklibrary.core.utils.TextProvider;

import unnamed.ActionDispatcher;
import unnamed.AbTestConfig;
import unnamed.AppContext;
import unnamed.ProcessContext;
import unnamed.DraftManager;
import unnamed.FaceTimeManager;
import unnamed.HttpRequest;
import unnamed.ImEvent;
import unnamed.JsonBuilder;
import unnamed.MessageStore;
import unnamed.MkConfig;
import unnamed.Router;
import unnamed.SessionManager;
import unnamed.TaskRunner;
import unnamed.ToastManager;
import unnamed.ToastConfig;
import unnamed.ToastUtils;

public class WowoBaseApplication extends DataBaseApplication {
    // ---------------------------------- Constants
    public static final String SOURCE_LAUNCH = "launch";
    public static final String SOURCE_REGISTER = "register";
    public static final String SOURCE_LOGIN = "login";

    /**
     * The only message code messageHandler acts on; any other code is ignored.
     */
    public static final int MSG_WHAT_IM = 0x3ba;
    /**
     * Minimum gap of 30 000 ms between collections in runGcThrottled.
     */
    private static final long GC_INTERVAL_MS = 30 * 1000L;
    public static final String LOG_FILE_PATTERN = "app-%d{yyyyMMdd}.txt";

    private ActionDispatcher imService = null;
    private PageParams imConnector = new PageParams();
    /**
     * Set only by saveLoginUser for a valid user. An invalid save leaves the previous value in
     * place.
     */
    private UserBean currentUser;

    // --------------------------------- Init

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes skip all the setup below, so none of these components are
        // initialized there.
        if (!isRunningInMainProcess) {
            return;
        }
        // 初始化Fresco
        if (isRunningInMainProcess) {
            Fresco.initialize(this);
        }
        //im相关代码
        WowoImManager.instance.init(this);

        ActivityTracker.getInstance().register(this);

        // ProcessContext receives the context before its initialized flag is read for
        // MAppContext.DEBUG and for the Router debug switches.
        ProcessContext.setContext(this);
        MAppContext.init(getApplicationContext());
        MAppContext.DEBUG = ProcessContext.initialized;

        WowoAppHelper.onApplicationCreate(this);
        HttpRequest.init(this);

        // AppState is initialized before initMk, which reads AppState.debugEnabled.
        AppState.init(this, false);
        AppContext.init(this);

        // AB tests
        AbTestConfig.init(this, ProcessContext.getApiVersion());
        AbTestConfig.setEnabled(true);

        // Debug and trace are switched on before Router.init so they are already in place when it
        // runs.
        if (ProcessContext.initialized) {
            Router.enableDebug();
            Router.enableTrace();
        }
        Router.init(this);

        HttpClientHelper.init(this);

        ToastUtils.setContext(this);
        ToastConfig.doEnable(this);

        initMk();
    }

    private void initMk() {
        MkConfig mkConfig = new MkConfig();
        mkConfig.setRoot("wowo/mk") //mk脚本所在的根目录
                .setAppName("wowo/WOWOX") //App包名
                .setDebug(AppState.debugEnabled) //是否是debug版本  是否显示错误提示弹窗
                .setCacheEnabled(true) //是否开启缓存
                .setLogger(new MkLogger()) //日志实现类
                .setHttpRequester(new WowoMKHttpRequester()) //网络请求库
                .setOfflineEnabled(false) //是否支持离线加载
                .setPreload(true) //加载mk脚本时是否预加载
                .setTextProvider(new TextProvider() {
                    // The user agent is read on every getText call rather than captured once at
                    // startup.
                    @Override
                    public String getText() {
                        return WowoAppHelper.getUserAgent();
                    }
                })
                .setEventAdapter(new MKGlobalEventAdapter());

        MkConfig.start(this, mkConfig);
    }

    // --------------------------------- App Lifecycle

    public void onAppForeground() {
    }

    public void onAppBackground() {
    }

    public void onAppExit() {
    }

    // --------------------------------- Event

    public void onForegroundChanged(boolean foreground) {
    }

    /**
     * Must run before any message posted with postImMessage is handled, because the handler
     * dispatches through imService. It then restores a persisted login.
     */
    public void initImService() {
        imService = new ActionDispatcher();
        autoLogin();
    }

    public void autoLogin()
    {
        // Restores the user only when the login flag is set and stored JSON exists. The bean goes
        // through saveLoginUser, which rewrites the same stores and starts the IM connection.
        boolean isLogin = ObjectBoxUtils.isUserLogin();
        if (isLogin)
        {
            String beanJson = ObjectBoxUtils.getUserBeanJson();
            if (!TextUtils.isEmpty(beanJson))
            {
                UserBean userBean = GsonProvider.getGson().fromJson(beanJson, UserBean.class);
                saveLoginUser(userBean, SOURCE_LAUNCH);
            }
        }
    }

    /**
     * The Bundle and the token travel in one Message, so imService.dispatch later runs on the
     * handler's thread.
     */
    public void postImMessage(Bundle data, String token) {
        Message msg = new Message();
        msg.what = MSG_WHAT_IM;
        msg.obj = token;
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }

    public ActionDispatcher getImService() {
        return imService;
    }

    public void saveLoginUser(UserBean userBean, String source) {
        // The login flag is written before the early return, so an invalid user also sets the
        // stored flag to false and resets the A/B test config.
        ObjectBoxUtils.setUserLogin(isValidUser(userBean));
        if (!isValidUser(userBean)) {
            AbTestConfig.reset();
            return;
        }
        currentUser = userBean;
        ObjectBoxUtils.setUserBeanJson(new Gson().toJson(userBean));
        ObjectBoxUtils.setSessionId(userBean.getSessionId());

        WowoUserBean userInfo = userBean.getUserInfo();
        if (userInfo != null) {
            ObjectBoxUtils.setWowoId(userInfo.wowoxId);
            ObjectBoxUtils.setUserAvatar(userInfo.headPhoto);
            ObjectBoxUtils.setUserName(userInfo.getOriginalNickName());
        }

        // cookie
        TaskRunner.schedule(2, new Runnable() {
            @Override
            public void run() {
                SessionManager.writeSessionIdCookie(WowoBaseApplication.this);
            }
        });

        // 打开用户数据库
        initUserDataBase();

        // 重新链接IM
        startImService();
    }

    public UserBean getCurrentUser() {
        return currentUser;
    }

    /**
     * Connects only when the stored login flag is set and the bind throttle allows it. Returns
     * true only when connect was called.
     */
    public synchronized boolean startImService() {
        if ((imConnector != null && ObjectBoxUtils.isUserLogin())) {
            if (!throttleImBind()) {
                MDLog.i("wowo_im", "loginIMService doBindService no need...");
                return false;
            } else {
                MDLog.i("wowo_im", "loginIMService doBindService ...");
                WowoImManager.instance.connect();
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so the 500 ms window is shared by all instances of this class.
     */
    private static volatile long lastIMBindTime = 0;

    /**
     * Allows the first call, then only calls more than 500 ms after the last allowed one. With an
     * allowed call at t, a call at t+300 is refused and one at t+600 is allowed and becomes the
     * new base. A gap of exactly 500 ms is refused.
     */
    private synchronized boolean throttleImBind() {
        if (lastIMBindTime == 0) {
            lastIMBindTime = System.currentTimeMillis();
            return true;
        } else if ((System.currentTimeMillis() - lastIMBindTime) > 500) {
            lastIMBindTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void onImEvent(ImEvent event) {
        // Incoming events are stored and drafted even when offline. The toast only informs the
        // user; nothing returns early.
        MessageStore.storeMessage(event.getCommandMessage());
        DraftManager.saveDraft(event.getCommandMessage());

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接已断开");
        }
    }

    public void onImEventDone(ImEvent event) {
    }

    public void sendIm(BaseSendTask task) {
        // Storing happens before the network check, so a message is kept even when it is not sent.
        // An offline send returns without sending or tracking.
        MessageStore.storeMessage(task.getCommandMessage());
        DraftManager.saveDraft(task.getCommandMessage());

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接已断开");
            return;
        }
        WowoImManager.instance.sendMessage(task);
        trackSend(task);
    }

    /**
     * Sends without storing, drafting, the network check or tracking, and resendIm does the same.
     */
    public void sendTask(com.talvetra.wowo.im.SendTask task) {
        WowoImManager.instance.sendMessage(task);
    }

    public void resendIm(BaseSendTask task) {
        WowoImManager.instance.sendMessage(task);
    }

    private void trackSend(BaseSendTask task) {
        if (task == null) {
            return;
        }
        // The type stays empty unless FaceTimeManager reports a connection in progress with the
        // recipient, in which case it is "facetime". Tasks other than text, image and gif are not
        // tracked.
        String channel = "";
        if (task instanceof TextMessageTask) {
            TextMessageTask markdownTask = (TextMessageTask) task;
            String wowoId = markdownTask.getWowoId();
            if (FaceTimeManager.instance.isConnecting(wowoId)) {
                channel = "facetime";
            }
            GrowingIO.getInstance().track("sendText",
                    new JsonBuilder().put("type", channel).toJson());
        } else if (task instanceof ImageMessageTask) {
            // image
            ImageMessageTask imageTask = (ImageMessageTask) task;
            String wowoId = imageTask.getToWowoId();
            if (FaceTimeManager.instance.isConnecting(wowoId)) {
                channel = "facetime";
            }
            GrowingIO.getInstance().track("sendImage",
                    new JsonBuilder().put("type", channel).toJson());
        } else if (task instanceof GifMessageTask) {
            // gif
            GifMessageTask gifTask = (GifMessageTask) task;
            String wowoId = gifTask.getToWowoId();
            if (FaceTimeManager.instance.isConnecting(wowoId)) {
                channel = "facetime";
            }
            GrowingIO.getInstance().track("sendGif",
                    new JsonBuilder().put("type", channel).toJson());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Collects garbage at most once per interval, then calls the onAppExit hook, which is
        // empty here.
        runGcThrottled();
        onAppExit();
    }

    public void runGcThrottled() {
        long now = System.currentTimeMillis();
        // lastGcTime starts at 0, so the first call always passes. Later calls within 30 000 ms of
        // the last run do nothing.
        if (now - lastGcTime > GC_INTERVAL_MS) {
            lastGcTime = now;
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    private boolean isValidUser(UserBean userBean) {
        // A user is valid only with a non-empty session id and a user object with a non-empty
        // wowoxId.
        return userBean != null && !TextUtils.isEmpty(userBean.sessionId)
                && userBean.user != null && !TextUtils.isEmpty(userBean.user.wowoxId);
    }

    private volatile boolean imAuthenticated;

    /** Set when the IM server answers the login (SAUTH) with success. */
    public void setAuthenticated(boolean authenticated) {
        imAuthenticated = authenticated;
    }

    /** The IM server refused the login: the connection stops until the next start. */
    public void onAuthFailed() {
        imAuthenticated = false;
        WowoImManager.instance.disconnet();
    }

    public boolean isImConnected() {
        return WowoImManager.instance.needConnect();
    }

    /**
     * Throttled first, then allowed only when the IM manager reports online. A refused online
     * check still uses up the 3 s window. startImService then applies its own 500 ms throttle and
     * login check.
     */
    public void reconnectIm() {
        if (!throttleRelogin()) {
            return;
        }
        if (!WowoImManager.instance.isOnline()) {
            return;
        }
        startImService();
    }

    private long lastGcTime = 0L;
    private long lastReloginTime = 0L;

    /**
     * Same scheme as throttleImBind with a 3000 ms window, but the timestamp is an instance field.
     */
    private boolean throttleRelogin() {
        if (lastReloginTime == 0) {
            lastReloginTime = System.currentTimeMillis();
            return true;
        } else if ((System.currentTimeMillis() - lastReloginTime) > 3 * 1000) {
            lastReloginTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    //imService 处理
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created without a Looper argument, so it runs on the thread that
            // constructed the application. A missing Bundle becomes an empty one, a null token
            // drops the message, and the token is turned into a String before dispatch.
            switch (msg.what) {
                case MSG_WHAT_IM:
                    Bundle data = msg.getData();
                    if (data == null) {
                        data = new Bundle();
                    }
                    if (msg.obj == null) {
                        return;
                    }
                    imService.dispatch(data, msg.obj + "");
                    break;
                default:
                    break;
            }
        }
    };
}
