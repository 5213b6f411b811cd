/*
 * Holds the timeouts, message texts and pluggable collaborators that LocationDispatcher reads when
 * it locates, caches and reports. The nested builder starts with a 60 s GPS wait, a 15 s network
 * wait and default message texts. build() fills any collaborator still null with a logging-only
 * implementation, then copies every builder field into a new config in one pass. The config
 * exposes only getters, but its fields are package-private, so the dispatcher reads them directly.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

/**
 * Settings read by LocationDispatcher, created only through LocationConfigBuilder, which fills every
 * collaborator left unset.
 */
public class LocationConfig {

    /**
     * Upper bound in milliseconds for the dispatcher's all-provider race to find a first usable
     * fix when GPS is enabled; networkTimeoutMs is the bound used when it is not.
     */
    long gpsTimeoutMs;
    long networkTimeoutMs;
    /**
     * Text put into the exception thrown when no network is available, before any client is asked.
     */
    String networkErrorMessage;
    String unknownAddress;
    String hiddenAddress;
    /**
     * Text put into the exception thrown when mock locations are enabled on the device.
     */
    String mockLocationMessage;
    ChainRecorder chainRecorder;
    LocationCorrector gpsConverter;
    ViewUpdater eventLogger;
    ContextCallback errorProcessor;
    /**
     * Shared default request. LocationDispatcher.setLocaterType and setLocateMode overwrite its
     * fields in place, so every later call that falls back to the default request sees the change.
     */
    LocationRequest request;
    LocationCache cache;
    /**
     * Application context when set through the builder; it stays null if setContext is never
     * called.
     */
    Context context;

    public Context getContext() {
        return context;
    }

    public long getGpsTimeoutMs() {
        return gpsTimeoutMs;
    }

    public long getNetworkTimeoutMs() {
        return networkTimeoutMs;
    }

    public String getNetworkErrorMessage() {
        return networkErrorMessage;
    }

    public String getUnknownAddress() {
        return unknownAddress;
    }

    public String getHiddenAddress() {
        return hiddenAddress;
    }

    public String getMockLocationMessage() {
        return mockLocationMessage;
    }

    public ChainRecorder getChainRecorder() {
        return chainRecorder;
    }

    public LocationCorrector getGpsConverter() {
        return gpsConverter;
    }

    public ViewUpdater getEventLogger() {
        return eventLogger;
    }

    public ContextCallback getErrorProcessor() {
        return errorProcessor;
    }


    public LocationRequest getRequest() {
        return request;
    }

    public LocationCache getCache() {
        return cache;
    }


    /**
     * Copies each builder field once, so later builder calls do not reach an existing config. The
     * collaborator objects themselves are shared by reference.
     */
    LocationConfig(LocationConfigBuilder builder) {
        gpsTimeoutMs = builder.gpsTimeoutMs;
        networkTimeoutMs = builder.networkTimeoutMs;
        networkErrorMessage = builder.networkErrorMessage;
        unknownAddress = builder.unknownAddress;
        hiddenAddress = builder.hiddenAddress;
        mockLocationMessage = builder.mockLocationMessage;
        chainRecorder = builder.chainRecorder;
        gpsConverter = builder.gpsConverter;
        eventLogger = builder.eventLogger;
        errorProcessor = builder.errorProcessor;
        request = builder.request;
        cache = builder.cache;
        context = builder.context;
    }

    public static class LocationConfigBuilder {
        ChainRecorder chainRecorder;
        LocationCorrector gpsConverter;
        ViewUpdater eventLogger;
        ContextCallback errorProcessor;
        LocationRequest request;
        LocationCache cache;
        Context context;
        /**
         * Default waits: 60 000 ms with GPS, 15 000 ms without.
         */
        long gpsTimeoutMs = 60_000;
        long networkTimeoutMs = 15_000;
        String networkErrorMessage = "当前网络不可用，请检查";
        String unknownAddress = "未知";
        String hiddenAddress = "隐身";
        String mockLocationMessage = "检测到设备开启[允许模拟位置]。必须关闭才能继续使用示例应用，现在去设置吗？";

        /**
         * Call this after set all parameters
         */
        public LocationConfig build() {
            applyDefaults();
            return new LocationConfig(this);
        }

        /**
         * Default collaborators only log. The default request is ALL with BOTH, and the default
         * cache is DefaultLocationCache.
         */
        private void applyDefaults() {
            if (chainRecorder == null) {
                chainRecorder = new ChainRecorder() {
                    @Override
                    public void startRequestLocation() {
                        ErrorReporter.getInstance().debug((Object) "Default IChainRecorder startRequestLocation");
                    }

                    @Override
                    public void endRequestLocation() {
                        ErrorReporter.getInstance().debug((Object) "Default IChainRecorder endRequestLocation");
                    }
                };
            }
            // The default corrector returns locType 1 and leaves the passed Location untouched. A
            // converted synchronous locate then copies the fields of that fresh Location into its
            // result.
            if (gpsConverter == null) {
                gpsConverter = new LocationCorrector() {
                    @Override
                    public int correct(Location location, double targetLatitude, double targetLongitude, float targetAccuracy, int locType) throws Exception {
                        ErrorReporter.getInstance().debug((Object) "Default IGpsLocationConverter convertGPSLocation");
                        return 1;
                    }
                };
            }
            if (eventLogger == null) {
                eventLogger = new ViewUpdater() {
                    @Override
                    public void updateFlag(int locatType, boolean openGps) {
                        ErrorReporter.getInstance().debug((Object) ("Default ILocationEventLogger logRequestLocation  type=" + locatType + " openGps=" + openGps));
                    }

                    @Override
                    public void updateFull(int locType, int resultType, boolean isLocSet, boolean isMockSet) {
                        ErrorReporter.getInstance().debug((Object) ("Defaultl ILocationEventLogger logLocationResult type=" + locType + " resultCode=" + resultType + " isAvailableLocation=" + isLocSet + " isFromMock=" + isMockSet));

                    }

                    @Override
                    public void update(int locatType, int locErrType) {
                        ErrorReporter.getInstance().debug((Object) ("Defaultl logLocationResultType type=" + locatType + " resultCode=" + locErrType));
                    }
                };
            }
            if (errorProcessor == null) {
                errorProcessor = new ContextCallback() {
                    @Override
                    public void onResult(Context context, int errorCode) {
                        ErrorReporter.getInstance().debug((Object) ("Default ICommonLocationErrorProcessor resultcode=" + errorCode));
                    }
                };
            }

            if (request == null) {
                request = new LocationRequest();
            }

            if (cache == null) {
                cache = new DefaultLocationCache();
            }

        }

        public LocationConfigBuilder setContext(Context context) {
            // Keeps the application context instead of the caller's context. A null argument
            // throws NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * Timeouts are in milliseconds and are not range-checked. The dispatcher passes them to
         * Object.wait, which treats 0 as no limit and throws on a negative value.
         */
        public LocationConfigBuilder setGpsTimeoutMs(long gpsTimeoutMs) {
            this.gpsTimeoutMs = gpsTimeoutMs;
            return this;
        }

        public LocationConfigBuilder setNetworkTimeoutMs(long networkTimeoutMs) {
            this.networkTimeoutMs = networkTimeoutMs;
            return this;
        }

        public LocationConfigBuilder setNetworkErrorMessage(String networkErrorMessage) {
            this.networkErrorMessage = networkErrorMessage;
            return this;
        }

        public LocationConfigBuilder setUnknownAddress(String unknownAddress) {
            this.unknownAddress = unknownAddress;
            return this;
        }

        public LocationConfigBuilder setHiddenAddress(String hiddenAddress) {
            this.hiddenAddress = hiddenAddress;
            return this;
        }

        public LocationConfigBuilder setMockLocationMessage(String mockLocationMessage) {
            this.mockLocationMessage = mockLocationMessage;
            return this;
        }

        public LocationConfigBuilder setChainRecorder(ChainRecorder chainRecorder) {
            this.chainRecorder = chainRecorder;
            return this;
        }

        public LocationConfigBuilder setGpsConverter(LocationCorrector gpsConverter) {
            this.gpsConverter = gpsConverter;
            return this;
        }

        public LocationConfigBuilder setEventLogger(ViewUpdater eventLogger) {
            this.eventLogger = eventLogger;
            return this;
        }

        public LocationConfigBuilder setErrorProcessor(ContextCallback errorProcessor) {
            this.errorProcessor = errorProcessor;
            return this;
        }

        /**
         * The dispatcher mutates this object in place when it adjusts provider or mode, so a
         * request that is also used elsewhere sees those changes.
         */
        public LocationConfigBuilder setRequest(LocationRequest request) {
            this.request = request;
            return this;
        }

        public LocationConfigBuilder setCache(LocationCache cache) {
            this.cache = cache;
            return this;
        }
    }

}
