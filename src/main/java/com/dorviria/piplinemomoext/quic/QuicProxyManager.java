/*
 * Process-wide singleton that runs at most one local QUIC proxy SDK at a time for QuicIjkWriter
 * instances. A writer first sets the parsed config. prepareQuic then registers the writer's
 * listener and, when idle or after an error, starts the SDK on a free local port searched from a
 * seed port; while already active it returns 0. SDK error and data callbacks are fanned out to all
 * registered listeners, and errors set STATE_ERROR so the next prepareQuic restarts the SDK.
 * stopQuic releases the SDK, drops all listeners and returns to STATE_IDLE.
 */
package com.dorviria.piplinemomoext.quic;

import android.text.TextUtils;
import android.util.Log;

import com.talvetra.baseutil.ContextHolder;
import com.dorviria.quic.QuicSdk;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.logManger.NetUtil;

public class QuicProxyManager {

    public static final int EVENT_START     = 0x10A1;
    public static final int EVENT_CONNECTED = 0x10A2;
    public static final int EVENT_WATCH     = 0x10A3;
    public static final int EVENT_STOP      = 0x10A4;
    public static final int EVENT_CLOSE     = 0x10A5;
    public static final int EVENT_ERROR     = 0x11A5;
    public static final int DEFAULT_SEED_PORT = 10;
    public static final int STATE_IDLE = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_ERROR = -1;


    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile QuicProxyManager instance;

    /**
     * Reset to null on each data callback, then set to a prefix plus text for the five lifecycle
     * codes; other codes leave it null.
     */
    private String statusText = null;

    private QuicProxyConfig config = null;
    private QuicStatsSink   statsSink = null;

    private com.dorviria.quic.QuicSdk sdk = null;

    private List<QuicEventListener> listeners = new ArrayList<>();

    /**
     * The free-port search starts here. After each start it holds the port used, so the next
     * search begins there, and it wraps back to DEFAULT_SEED_PORT once it reaches MAX_PORT.
     */
    private int seedPort = DEFAULT_SEED_PORT;

    private int state = STATE_IDLE;

    public boolean enabled = true;
    /**
     * Both config strings persist until stopQuic releases an SDK, so values set before prepare are
     * applied when startQuic creates the SDK.
     */
    public String quicConfig    = null;//通用配置
    public String quicMediaConfig = null;//媒体配置

    private QuicProxyManager() {}

    public static QuicProxyManager getInstance() {
        if (null == instance) {
            synchronized (QuicProxyManager.class) {
                if (null == instance) {
                    instance = new QuicProxyManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setConfig(QuicProxyConfig config) {
        this.config = config;
    }

    public synchronized int prepareQuic(QuicIjkWriter quicIjkPlayer) throws Exception {
        // The listener is added on every call, even when 0 is returned because a proxy is already
        // active, so that writer still gets events; calling twice adds it twice.
        addListener(quicIjkPlayer.getQuicNotifyCenter());

        switch (state) {
            case STATE_IDLE:
            case STATE_ERROR:
                // If startQuic throws, the state is unchanged and the exception reaches the
                // writer; if it returns 0 because the manager is disabled, the state still becomes
                // STATE_ACTIVE.
                int port = startQuic();
                setState(STATE_ACTIVE);
                return port;
            case STATE_ACTIVE:
                return 0;
        }

        return 0;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    public void setStatsSink(QuicStatsSink sink) {
        this.statsSink = sink;
    }

    private int startQuic() throws Exception {
        if (!checkEnabled()) return 0;

        if (sdk != null) {
            sdk.release();
            sdk = null;
        }

        // If the seed is 10, port 10 is busy and port 11 is free, findAvailablePort returns 11 and
        // the seed becomes 11.
        if (seedPort >= PortUtils.MAX_PORT) seedPort = DEFAULT_SEED_PORT;
        int port = PortUtils.findAvailablePort(seedPort);
        seedPort = port;
        sdk = new com.dorviria.quic.QuicSdk();
        if (sdk == null) return 0;
        // The local end is loopback on the found port and the remote end is the config's server IP
        // and port, so setConfig must have been called first; a non-numeric port throws here.
        sdk.create("127.0.0.1", port, 21935, config.getServerIp(), Integer.parseInt(config.serverPort), config.qosLevel);

        if (quicConfig != null) {
            Log.e("quicProxy", "mQuicConfig=" + quicConfig);
            // The config types passed to configure are 1 for the general config and 2 for the
            // media config here, and 3 for configInfo after start; setQuicConfig later uses 0.
            sdk.configure(quicConfig, 1);
        }
        // 视频音频控制参数
        if (quicMediaConfig != null) {
            Log.e("quicProxy", "mQuicMediaConfig=" + quicMediaConfig);
            sdk.configure(quicMediaConfig, 2);
        }

        sdk.setErrorListener(new com.dorviria.quic.QuicSdk.ErrorListener() {
            @Override
            public void onError(int stopCode, int errorCode, String errorText, Object obj) {
                // stopCode is dropped; only the error code, text and object reach dispatchNotify.
                dispatchNotify(EVENT_ERROR, errorCode, errorText, obj);
            }
        });

        sdk.setDataListener(new com.dorviria.quic.QuicSdk.DataListener() {
            @Override
            public void onData(int code, String text, Object obj) {
                statusText = null;
                // Each lifecycle code becomes the matching EVENT_ constant for every listener and
                // also sets statusText.
                switch (code) {
                    case 65527://this is for get statusText
                        dispatchEvent(EVENT_START, text, obj);
                        statusText = "start:" + text;
                        break;
                    case 65526://this is for get statusText
                        dispatchEvent(EVENT_WATCH, text, obj);
                        statusText = "watch:" + text;
                        break;
                    case 65521://this is for get statusText
                        dispatchEvent(EVENT_STOP, text, obj);
                        statusText = "stop:" + text;
                        break;
                    case 65524://this is for get statusText
                        statusText = "close:" + text;
                        dispatchEvent(EVENT_CLOSE, text, obj);
                        break;
                    case 65520://this is for get statusText
                        statusText = "Connected:" + text;
                        dispatchEvent(EVENT_CONNECTED, text, obj);
                        break;
                    case 65525://this for real time bitrate
                        // Stats reach listeners only in adapt mode 1, i.e. kVBR=1 in the output
                        // URL.
                        if (config != null && config.adaptMode == 1) {
                            notifyWatchers();
                        }
                        break;
                }
            }
        });
        // configInfo is applied only after start, unlike the two config strings above.
        sdk.start();
        //配置参数
        if (!TextUtils.isEmpty(config.getConfigInfo())){
            Log.e("quicProxy","configInfo="+config.getConfigInfo());
            sdk.configure(config.getConfigInfo(), 3);
        }

        return port;
    }

    private synchronized boolean checkEnabled() {
        // The sink is created lazily if none was set. Once the count is invalid, enabled becomes
        // false and startQuic returns 0.
        if (!getStatsSink().isCountValid()) {
            enabled = false;
        }
        return enabled;
    }

    public QuicStatsSink getStatsSink() {
        if (statsSink == null) {
            statsSink = new DefaultQuicStats();
        }

        return statsSink;
    }

    /**
     * The config strings are cleared only when an SDK existed, so with no SDK they carry over to
     * the next start.
     */
    public synchronized void stopQuic() {
        try {
            if (sdk != null) {
                sdk.release();
                sdk = null;
                quicConfig = null;
                quicMediaConfig = null;
            }

            // Listeners are cleared in every case, so each writer must register again through
            // prepareQuic.
            listeners.clear();

            setState(STATE_IDLE);
        } catch (Exception e) {
        }
    }

    //set quic config
    public synchronized void setQuicConfig(String params) {
        if (params == null) return;
        quicConfig = params;
        try {
            if (null != sdk) {
                // A running SDK gets the config at once as type 0; startQuic applies the stored
                // string as type 1 on the next start.
                sdk.configure(params, 0);
            }
        } catch (Exception e) {

        }
    }


    //set quic media config
    public synchronized void setQuicMediaConfig(String params) {
        if (params == null) return;
        quicMediaConfig = params;
        try {
            if (null != sdk) {
                sdk.configure(params, 2);
            }
        } catch (Exception e) {

        }
    }
    //read obj by quic

    public synchronized long getBytesSent() {
        // Each of these four getters reads one SDK value, here getBandwidth, and returns 0 when no
        // SDK exists.
        if (null != sdk) {
            return sdk.getBandwidth();
        }
        return 0;
    }

    public synchronized int getLostPackets() {
        if (null != sdk) {
            return sdk.getDirection();
        }
        return 0;
    }

    public synchronized long getRttMillis() {
        if (null != sdk) {
            return sdk.getSendSpeed();
        }
        return 0;
    }

    public synchronized long getBitrate() {
        if (null != sdk) {
            return sdk.getLastSpeed();
        }
        return 0;
    }

    private synchronized void notifyWatchers() {
        if (listeners.isEmpty()) return;

        for (QuicEventListener listener : listeners) {
            // The stats are read again for each listener; these synchronized getters re-enter the
            // lock this method already holds, which Java allows.
            listener.onStats(
                    getBytesSent(),
                    getLostPackets(),
                    getRttMillis(),
                    getBitrate());
        }

    }

    public synchronized void addListener(QuicEventListener l) {
        listeners.add(l);
    }

    /**
     * Listeners run while the manager lock is held.
     */
    private synchronized void dispatchEvent(final int what, String message, Object nothing) {
        if (listeners.isEmpty()) return;

        for (QuicEventListener listener : listeners) {
            listener.onEvent(what, message, nothing);
        }
    }

    private synchronized void dispatchNotify(int event, int code, final String message, Object nothing) {
        // Any SDK error marks the manager as errored, so the next prepareQuic restarts the SDK,
        // even when the code is then dropped below.
        setState(STATE_ERROR);

        // Codes up to 4000 are shifted up by 4000: 12 becomes 4012, and 0 becomes 4000, which is
        // then dropped without being recorded or dispatched; codes above 4000 pass unchanged.
        if (code <= 4000) {
            code += 4000;
        }
        if (code == 4000) return;

        getStatsSink().record(event, code);

        if (listeners.isEmpty()) return;

        for (QuicEventListener listener : listeners) {
            listener.onStatus(event, code, message, nothing);
        }
    }

    /**
     * Default sink that keeps the last type and code and counts the records made while NetUtil
     * reports a network type.
     */
    public static class DefaultQuicStats implements QuicStatsSink {

        /**
         * Last recorded code
         */
        private int lastCode = 0;

        /**
         * Last recorded type
         */
        private int lastType = 0;
        private int sampleCount = 0;


        @Override
        public synchronized void record(int type, int code) {
            lastCode = code;
            lastType = type;
            if (new NetUtil(ContextHolder.sContext)
                    .getNetWorkType() != null) {
                sampleCount++;
            }
        }

        @Override
        public synchronized int getLastCode() {
            return lastCode;
        }

        @Override
        public synchronized int getLastType() {
            return lastType;
        }

        @Override
        public boolean isCountValid() {
            // Valid while the count is below Integer.MAX_VALUE.
            return sampleCount < 0x7FFFFFFF;
        }

        @Override
        public void reset() {
            lastCode = lastType = sampleCount = 0;
        }
    }

}
