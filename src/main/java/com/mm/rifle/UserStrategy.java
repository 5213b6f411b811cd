package com.mm.rifle;

import app.crash.PageNameProvider;

/**
 * What the app tells Rifle at init: its version and channel, which collectors run, and optional
 * page-name and crash callbacks.
 */
public class UserStrategy {
    private final String versionName;
    private final String versionCode;
    private final String channel;
    private final boolean enableJavaCollector;
    private final boolean enableNativeCollector;
    private final PageNameProvider pageNameProvider;
    private final CrashCallback crashCallback;

    private UserStrategy(Builder builder) {
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        channel = builder.channel;
        enableJavaCollector = builder.enableJavaCollector;
        enableNativeCollector = builder.enableNativeCollector;
        pageNameProvider = builder.pageNameProvider;
        crashCallback = builder.crashCallback;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isEnableJavaCollector() {
        return enableJavaCollector;
    }

    public boolean isEnableNativeCollector() {
        return enableNativeCollector;
    }

    public PageNameProvider getPageNameProvider() {
        return pageNameProvider;
    }

    public CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public static class Builder {
        private String versionName;
        private String versionCode;
        private String channel;
        private boolean enableJavaCollector = true;
        private boolean enableNativeCollector;
        private PageNameProvider pageNameProvider;
        private CrashCallback crashCallback;

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder enableJavaCollector(boolean enable) {
            this.enableJavaCollector = enable;
            return this;
        }

        public Builder enableNativeCollector(boolean enable) {
            this.enableNativeCollector = enable;
            return this;
        }

        public Builder pageNameProvider(PageNameProvider provider) {
            this.pageNameProvider = provider;
            return this;
        }

        public Builder crashCallback(CrashCallback callback) {
            this.crashCallback = callback;
            return this;
        }

        public UserStrategy build() {
            return new UserStrategy(this);
        }
    }
}
