/*
 * Starts the Sophix hot-patch SDK at the earliest point of process startup, before the real
 * application class runs. attachBaseContext calls initSophix, which reads the installed version
 * name and configures the SophixManager singleton with it and a load-status listener, then
 * initializes it. The listener shows debug toasts for codes 1 and 12 and publishes every result on
 * the EventBus. The nested annotated stub class names the application class Sophix delegates to.
 */
package com.talvetra.wowox;

import android.content.Context;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import unnamed.PatchLoadEvent;
import unnamed.EventBus;
import unnamed.LogUtils;
import unnamed.ToastManager;

/**
 * 阿里热更新sdk
 * 真正代理的application是{@link XApplication}
 */
public class SophixStubApplication extends SophixApplication {

    private final String tag = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because initSophix calls getPackageManager and
        // getPackageName, which depend on it.
        super.attachBaseContext(base);
        initSophix();
    }

    private void initSophix() {
        // Used when the package lookup throws; the exception is swallowed so patch initialization
        // still goes ahead.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
        } catch (final Exception ignored) {
        }

        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_RSA_PRIVATE_KEY")
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // 1: 补丁加载成功，12: 补丁已加载，重启后生效
                        if (code == 1) {
                            ToastManager.showDebug("\u8c03\u8bd5\u4fe1\u606f-\u4fee\u590d\u6210\u529f");
                        } else if (code == 12) {
                            // 表明补丁加载成功
                            ToastManager.showDebug("\u8c03\u8bd5\u4fe1\u606f-\u4fee\u590d\u6210\u529f\uff0c\u91cd\u542f\u751f\u6548\u3002");
                            LogUtils.logDebug("sophix preload patch success. restart app to make effect.");
                        }
                        // Posted for every code, failures included, so subscribers see all load
                        // outcomes and not only the two handled above.
                        EventBus.post(new PatchLoadEvent(mode, code, info, handlePatchVersion));
                    }
                }).initialize();
    }

    // 调用Application的真正代理类 XApplication.class
    @SophixEntry(XApplication.class)
    @Keep
    static class RealApplicationStub {
    }
}
