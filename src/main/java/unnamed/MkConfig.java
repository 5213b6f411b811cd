package unnamed;

import android.content.Context;

import com.talvetra.framework.mk.base.MkLogger;

import talvetra.com.mklibrary.core.http.IHttpRequester;
import talvetra.com.mklibrary.core.utils.MkLog;
import talvetra.com.mklibrary.core.utils.TextProvider;
import talvetra.com.mklibrary.globalevent.GlobalEventAdapter;

/**
 * The settings of the MK web container, set once at start: where its scripts live, the app name,
 * debug, cache, offline and preload switches, and the logger, HTTP requester, user-agent text and
 * global event adapter it works with.
 */
public class MkConfig {

    private static Context context;
    private static MkConfig current;

    private String root;
    private String appName;
    private boolean debug;
    private boolean cacheEnabled;
    private boolean offlineEnabled;
    private boolean preload;
    private MkLogger logger;
    private IHttpRequester httpRequester;
    private TextProvider textProvider;
    private GlobalEventAdapter eventAdapter;

    public static void start(Context app, MkConfig config) {
        context = app.getApplicationContext();
        current = config;
        MkLog.setDebug(config.debug);
    }

    public static boolean isCacheEnabled() {
        return current != null && current.cacheEnabled;
    }

    public static boolean isOfflineEnabled() {
        return current != null && current.offlineEnabled;
    }

    /** The user agent the TextProvider gives now; null before start or without a provider. */
    public static String getUserAgent() {
        return current != null && current.textProvider != null ? current.textProvider.getText() : null;
    }

    public MkConfig setRoot(String root) {
        this.root = root;
        return this;
    }

    public MkConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public MkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MkConfig setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public MkConfig setLogger(MkLogger logger) {
        this.logger = logger;
        return this;
    }

    public MkConfig setHttpRequester(IHttpRequester httpRequester) {
        this.httpRequester = httpRequester;
        return this;
    }

    public MkConfig setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    public MkConfig setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public MkConfig setTextProvider(TextProvider textProvider) {
        this.textProvider = textProvider;
        return this;
    }

    public MkConfig setEventAdapter(GlobalEventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
        return this;
    }
}
