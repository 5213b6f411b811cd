package com.mm.mmfile.core;

/**
 * Where an MMFile log keeps its cache and its log files, the prefix of their names, the common
 * info written at the head of each file and who is told of its events.
 */
public final class MMFileConfig {
    private final String cacheDir;
    private final String logDir;
    private final String filePrefix;
    private final String commonInfo;
    private final IMMFileEventListener eventListener;

    private MMFileConfig(Builder builder) {
        cacheDir = builder.cacheDir;
        logDir = builder.logDir;
        filePrefix = builder.filePrefix;
        commonInfo = builder.commonInfo;
        eventListener = builder.eventListener;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public String getCommonInfo() {
        return commonInfo;
    }

    public IMMFileEventListener getEventListener() {
        return eventListener;
    }

    public static final class Builder {
        private String cacheDir;
        private String logDir;
        private String filePrefix;
        private String commonInfo;
        private IMMFileEventListener eventListener;

        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder logDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder filePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Builder commonInfo(String commonInfo) {
            this.commonInfo = commonInfo;
            return this;
        }

        public Builder eventListener(IMMFileEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public MMFileConfig build() {
            return new MMFileConfig(this);
        }
    }
}
