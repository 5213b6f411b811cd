/*
 * Sets up app-wide services at startup and reacts to session events. onCreate starts crash
 * reporting, push and notification channels in every process, then stops early outside the main
 * process; only the main process starts GrowingIO, registers the three event subscribers and
 * initializes the proxy, location and IM service. saveLoginUser is the login hook: after the base
 * class stores the user, it recomputes the debug flags and log level and, when a wowox id exists,
 * binds that id to push, analytics, device collection and crash reporting. signOutSubscriber
 * undoes part of that binding.
 */
package com.talvetra.wowox;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.PhotonPushManager;
import com.galravan.photon.push.PushMessageReceiver;
import com.galravan.photon.push.log.LogUtil;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;
import com.crashlytics.android.Crashlytics;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.floatview.FloatWindowManager;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.utils.notification.NotificationHelper;
import com.talvetra.framework.utils.permission.PermissionManager;
import com.talvetra.hdata.android.MDevice;
import com.talvetra.wowox.main.MainActivity;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.mm.rifle.Rifle;
import com.mm.rifle.UserStrategy;
import com.dorviria.proxy.ProxyContextHolder;
import com.tencent.mm.opensdk.utils.Log;

import unnamed.ApiEvent;
import unnamed.AppContext;
import unnamed.FaceTimeHelper;
import unnamed.LocationSetup;
import unnamed.MainThreadSubscriber;
import unnamed.NotificationEvent;
import unnamed.Router;
import unnamed.SessionEvent;
import unnamed.ToastManager;

public class XApplication extends WowoBaseApplication {

    /**
     * Registered and unregistered with the others, but its handler does nothing with a
     * SessionEvent.
     */
    public MainThreadSubscriber sessionSubscriber = new MainThreadSubscriber<SessionEvent>() {
        @Override
        public void onEventMainThread(SessionEvent event) {
        }
    };

    public MainThreadSubscriber signOutSubscriber = new MainThreadSubscriber<ApiEvent>() {
        @Override
        public void onEventMainThread(ApiEvent event) {
            // These two steps run before the login check, so they happen even when no user was
            // logged in.
            FloatWindowManager.removeAllWindows();
            // 设置是否是登出了
            FaceTimeHelper.Companion.getInstance().setLoggedOut(true);
            Log.e("signOut", event.message);
            // With no logged-in user, the handler only redirects to sign-in, and only when
            // MainActivity exists and has focus. The return skips the teardown below, which would
            // otherwise unalias and clear analytics for an absent user.
            if (!ObjectBoxUtils.isUserLogin()) {
                if (MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().hasWindowFocus()) {
                    Router.getInstance().build("/app/signInUp").navigation();
                    MainActivity.Companion.getInstance().finish();
                }
                return;
            }

            // Teardown runs before the login flag is cleared, and unAlias reads the current id
            // from WowoAppHelper.
            WowoImManager.instance.disconnet();
            GrowingIO.getInstance().clearUserId();
            PhotonPushManager.getInstance().unAlias(WowoAppHelper.getWowoxId());
            // With the debug setting on, the server message from the event is appended to the
            // toast text.
            if (WowoAppHelper.isDebugSettingOn()) {
                ToastManager.show("\u8bf7\u91cd\u65b0\u767b\u5f55\u3002" + event.message);
            } else {
                ToastManager.show("\u8bf7\u91cd\u65b0\u767b\u5f55\u3002");
            }
            ObjectBoxUtils.setUserLogin(false);
            // Sends the user to the main route with the extra goto.table set to 100001.
            Router.getInstance().build("/app/main").withInt("goto.table", 100001).navigation();
        }
    };

    public MainThreadSubscriber notificationSubscriber = new MainThreadSubscriber<NotificationEvent>() {
        @Override
        public void onEventMainThread(NotificationEvent event) {
            // A null event or null content is dropped, so NotificationHelper.show is never called
            // with null content.
            if (event == null || event.content == null) {
                return;
            }
            NotificationHelper.show(event.content);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the other services, with Java and native collectors both
        // enabled.
        throttleRelogin();
        // Push and both notification channels are set up in every process, not only the main one.
        initPush();
        // 创建默认消息渠道
        createDefaultChannel(this);
        createMsgChannel(this);

        // Everything below runs only in the main process, so the subscribers, analytics and IM
        // service start once per app.
        if (!isRunningInMainProcess) {
            return;
        }

        // GIO初始化
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(WowoAppHelper.getChannel()) // 渠道
                .setDebugMode(AppContext.debuggable)
        );
        // Subscribers are registered only here, so the sign-out and notification handling is
        // active only in the main process.
        initMk();
        placeholder();

        // 初始化 Proxy
        ProxyContextHolder.init(this);

        LocationSetup.initialize(this);

        initImService();
    }

    private void throttleRelogin() {
        // The version code is turned into a string by concatenation, because the builder's
        // versionCode takes text.
        Rifle.init(this, "YOUR_APP_KEY", false, new UserStrategy.Builder()
                .versionName(WowoAppHelper.getVersionName())
                .versionCode("" + WowoAppHelper.getVersionCode())
                .channel(WowoAppHelper.getChannel())
                .enableJavaCollector(true)
                .enableNativeCollector(true)
                .build());
    }

    //region push

    public static final String channelDefault = "notification.default";
    /**
     * The channel id for the high-importance channel that createMsgChannel builds.
     */
    public static final String channelMsg = "notification.msg";
    public static final String channelOthers = "notification.others";

    /**
     * The receiver is installed by init before register is called, so it is in place to receive
     * the registration result in onToken.
     */
    private void initPush() {
        // Push SDK logging is turned on regardless of the debug flags.
        LogUtil.setLogOpen(true);// 打开推送 SDK 日志
        PhotonPushManager.getInstance().init(this, "YOUR_APP_KEY", new PushMessageReceiver() {

            /**
             * 透传消息。
             */
            @Override
            public void onReceivePassThroughMessage(MoMessage moMessage) {
                // Pass-through messages get only the SDK's default handling.
                super.onReceivePassThroughMessage(moMessage);
            }

            //通知栏目消息的点击结果返回
            @Override
            public boolean onNotificationMessageClicked(MoNotify notify) {
                return super.onNotificationMessageClicked(notify);
            }

            /**
             * 命令结果返回
             * @param type 命令类型
             * @param errorCode 0 为成功
             * @param message 备注
             */
            @Override
            public void onCommand(int type, int errorCode, String message) {
                // A zero error code means success, which shows the command type; any other code
                // shows the SDK's message text.
                if (errorCode == 0) {
                    ToastManager.showDebug("\u8c03\u7528\u6210\u529f " + type);
                } else {
                    ToastManager.showDebug(message);
                }
            }

            /**
             * 推送SDK的注册结果返回
             * @param errorCode 0 为成功
             * @param message 备注
             */
            @Override
            public void onToken(int errorCode, String token, String message) {
                // Same rule as onCommand: zero shows a success toast, anything else shows the
                // SDK's message.
                if (errorCode == 0) {
                    ToastManager.showDebug("\u6ce8\u518c\u6210\u529f");
                } else {
                    ToastManager.showDebug(message);
                }
            }
            /**
             *  通知消息推送后的回调通知。
             */
            @Override
            public boolean onNotificationShow(MoNotify moNotify) {
                return super.onNotificationShow(moNotify);
            }

            // 通知小图标
            @Override
            public int getSmallIcon(String openBusiness) {
                // The same icon is returned for every openBusiness value.
                return R.drawable.logo_48_48;
            }

            @Override
            public boolean isOppoPushOpen() {
                // The Oppo, Vivo, Mi and Huawei vendor channels are enabled; only Meizu is turned
                // off.
                return true;
            }

            @Override
            public boolean isVivoPushOpen() {
                return true;
            }

            @Override
            public boolean isMiPushOpen() {
                return true;
            }

            @Override
            public boolean isMeizuPushOpen() {
                // Meizu is the one vendor channel disabled.
                return false;
            }

            @Override
            public boolean isHuaweiPushOpen() {
                return true;
            }
        });
        PhotonPushManager.getInstance().register();
    }

    //endregion push

    private void updateDebugFlags() {
        // Starts from the current shared flags, then applies overrides in order. For example, a
        // mobile starting with 160 and a debug setting of 1 gives debug false but alphaBeta still
        // true.
        boolean debug = AppContext.debuggable;
        boolean alphaBeta = AppContext.isAlphaBetaTest;

        // 手机号以 160 开头的账号按调试处理
        String mobile = WowoAppHelper.getMobile();
        // TextUtils.isEmpty covers both null and empty numbers, so startsWith is never called on
        // null.
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("160")) {
            debug = true;
            alphaBeta = true;
        }
        // 0 -> 跟随默认，1 -> off，2 -> on
        if (ObjectBoxUtils.getDebugSetting() == 2) {
            debug = true;
        }
        // Setting 1 forces debug off even for a 160 account; setting 0 leaves the value computed
        // above.
        if (ObjectBoxUtils.getDebugSetting() == 1) {
            debug = false;
        }
        // Only value 1 is acted on here; any other value keeps alphaBeta as computed.
        if (ObjectBoxUtils.getDebugAlphaBetaSetting() == 1) {
            alphaBeta = false;
        }

        // Written back to the shared AppContext, which setupLogging reads right after this
        // returns.
        AppContext.debuggable = debug;
        AppContext.isAlphaBetaTest = alphaBeta;
    }

    @Override
    public void saveLoginUser(UserBean user, String userJson) {
        // The base class stores the user first. Logging is then reconfigured even when the guard
        // below returns early.
        super.saveLoginUser(user, userJson);
        setupLogging();
        // With no user, no nested user, or an empty wowoxId, none of the per-user bindings below
        // run.
        if (user == null || user.user == null || TextUtils.isEmpty(user.user.wowoxId)) {
            return;
        }

        // GrowingIO
        setGrowingIOPeopleVariables(user);

        // The push alias is the wowoxId; the sign-out handler removes it with unAlias.
        PhotonPushManager.getInstance().registerWithAlias(user.user.wowoxId);

        // mdevice
        MDevice.collect(this, userJson, user.user.wowoxId, user.sessionId, WowoAppHelper.getChannel(),
                WowoAppHelper.getDeviceId(), "cue");

        // rifle
        Rifle.setUserId(user.user.wowoxId);
        // The nickname is stored as a custom key-value on crash reports.
        Rifle.putUserKeyValue("nickName", user.user.getNickName());
    }

    private void setupLogging() {
        // update debuggable
        if (!(AppContext.debuggable && AppContext.isAlphaBetaTest)) {
            // Flags are recomputed only when they are not both already true; if both are true,
            // they stay and logging goes to debug.
            updateDebugFlags();
        }

        boolean isDebug = AppContext.debuggable;

        try {
            if (isDebug) {
                MDLog.setConsoleLogOpen(true);
                // Debug mode opens console logging and sets the level to 0; otherwise the console
                // is closed and the level is set to 7.
                MDLog.setLevel(0);
            } else {
                MDLog.setConsoleLogOpen(false);
                MDLog.setLevel(7);
            }
        } catch (Exception e) {
            // A failure in MDLog is reported to Crashlytics and does not interrupt the login flow.
            Crashlytics.logException(e);
        }
    }

    private void setGrowingIOPeopleVariables(UserBean user) {
        // The user id sent to GrowingIO comes from WowoAppHelper, not from the user argument; the
        // permission statuses are read when this runs.
        GrowingIO.getInstance()
                .setPeopleVariable("isDebugUser", WowoAppHelper.isDebugSettingOn())
                .setPeopleVariable("gender", user.user.gender)
                .setPeopleVariable("notificationP", PermissionManager.getInstance().getNotificationStatus())
                .setPeopleVariable("albumP", PermissionManager.getInstance().getAlbumStatus())
                .setPeopleVariable("cameraP", PermissionManager.getInstance().getCameraStatus())
                .setPeopleVariable("microphoneP", PermissionManager.getInstance().getMicrophoneStatus())
                .setPeopleVariable("locationP", PermissionManager.getInstance().getLocationStatus())
                .setPeopleVariable("contactsP", PermissionManager.getInstance().getContactsStatus())
                .setPeopleVariable("isBindPhone", !TextUtils.isEmpty(user.user.mobileBind))
                .setPeopleVariable("isBindWeChat", !TextUtils.isEmpty(user.user.wechatBind))
                .setUserId(WowoAppHelper.getWowoxId());
    }

    /**
     * Must run before any event is posted for the handlers to react; throttleImBind reverses it.
     */
    public void initMk() {
        // 注册
        sessionSubscriber.register();
        signOutSubscriber.register();
        notificationSubscriber.register();
    }

    /**
     * Unregisters the same three subscribers that initMk registers.
     */
    public void throttleImBind() {
        sessionSubscriber.unregister();
        signOutSubscriber.unregister();
        notificationSubscriber.unregister();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Subscribers are removed after the base onTerminate runs.
        throttleImBind();
    }


    void createDefaultChannel(Context context) {
        // Notification channels exist only from Android O, so earlier versions skip this entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(channelDefault);
        // The channel is built only when none exists with this id, so an existing channel is left
        // unchanged.
        if (channel == null) {
            String name = "\u9ed8\u8ba4\u901a\u77e5";
            String description = "\u6d88\u606f\u63a8\u9001\u9ed8\u8ba4\u901a\u77e5\u7c7b\u522b";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(channelDefault, name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            // In Android's pattern format, this waits 50 ms and then vibrates for 100 ms.
            channel.setVibrationPattern(new long[]{50L, 100L});
            notificationManager.createNotificationChannel(channel);
        }
    }

    void createMsgChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(channelMsg);
        // Same create-if-absent rule as the default channel, keyed on channelMsg.
        if (channel == null) {
            String name = "\u4e92\u52a8\u901a\u77e5";
            String description = "\u6536\u5230\u65b0\u6d88\u606f\u65f6\u4f7f\u7528\u7684\u901a\u77e5\u7c7b\u522b";
            // High importance, where the default channel uses default importance.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(channelMsg, name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{50L, 100L});
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void placeholder() {

    }
}
