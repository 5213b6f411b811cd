/*
 * Stream writer that sends the stream through a local QUIC proxy when the output URL carries
 * qcServer and qcPort params and the shared QuicProxyManager is enabled. setStreamerInOutAndType
 * records the paths. prepare then parses the QUIC params from the output URL, asks the manager to
 * start the proxy, rewrites the output to a loopback rtmp address on the returned port and hands
 * that to the superclass before the superclass prepare. The notify center given to the constructor
 * is wrapped so that notify code 300 is also recorded in the manager's stats sink, and release
 * stops the proxy before the superclass release.
 */
package com.dorviria.piplinemomoext.quic;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.talvetra.mediacore.sink.IjkWriter;
import com.talvetra.mediacore.strinf.NotifyCenter;
import com.talvetra.mediacore.strinf.VideoQuality;

import java.net.URL;
import java.net.URLEncoder;

public class QuicIjkWriter extends IjkWriter {

    private static final String TAG = "QuicIjkWriter";

    /**
     * Passed to the manager in prepare through getQuicNotifyCenter, so it receives proxy status,
     * events and stats.
     */
    private QuicEventListener quicNotifyCenter;

    /**
     * Copies of the last setStreamerInOutAndType arguments; prepare reuses streamType and inpath
     * when it swaps in the proxy address, and configQuic may rewrite outpath.
     */
    private int streamType = 0;
    private String inpath = "";
    private String outpath = "";

    /**
     * 当前是否使用quic
     */
    private boolean usingQuic = false;

    /**
     * 1 - 本地地址使用 vhost 形式
     * 2 - 本地地址使用 forwardUrl 形式
     */
    private int mUrlVersion = 0x01;

    /**
     * Built from the output URL by configQuic; read by getServerIpAddr and getAdapt only while
     * usingQuic is true.
     */
    private QuicProxyConfig mQuicProxyConfig = null;

    public QuicIjkWriter(NotifyCenter context, boolean isH265, QuicEventListener quicNotifyCenter) {
        super(context, isH265);
        this.quicNotifyCenter = quicNotifyCenter;
        // Swaps mContext for a wrapper around the same notify center, so notifications passing
        // through it also feed the manager's stats sink for code 300.
        mContext = new ForwardingNotifyCenter(context);
    }

    @Override
    public String getServerIpAddr() {
        // While the proxy is in use, the reported address is the QUIC server IP from the URL, not
        // the loopback address the superclass now writes to; an empty IP falls back to the
        // superclass value.
        if (this.usingQuic && mQuicProxyConfig != null && !TextUtils.isEmpty(mQuicProxyConfig.getServerIp())) {
            return mQuicProxyConfig.getServerIp();
        }

        return super.getServerIpAddr();
    }

    @Override
    public int getAdapt() {
        // The adapt mode comes from the kVBR param; it is 0 whenever QUIC is not in use.
        if (this.usingQuic && mQuicProxyConfig != null) {
            return mQuicProxyConfig.getAdaptMode();
        }

        return 0;
    }

    @Override
    public void setProxyConfig(String config) {
        if (config == null) return;
        this.mProxyConfig = config;

        // The config is always kept on this writer, but it reaches the manager only while the
        // manager is enabled; the manager stores it and applies it to a running SDK.
        if (QuicProxyManager.getInstance().enabled)
            QuicProxyManager.getInstance().setQuicConfig(mProxyConfig);
    }

    @Override
    public void setProxyMediaConfig(String config) {
        if (config == null) return;
        this.mProxyMediaConfig = config;

        // Same pattern as setProxyConfig, except that the manager applies this one as media
        // config.
        if (QuicProxyManager.getInstance().enabled)
            QuicProxyManager.getInstance().setQuicMediaConfig(mProxyMediaConfig);
    }

    @Override
    public void setStreamerInOutAndType(int streamertype, String in, String out) {
        this.streamType = streamertype;
        this.inpath = in;
        this.outpath = out;

        // The superclass first gets the original output here; prepare may call it again with the
        // loopback address.
        super.setStreamerInOutAndType(streamertype, in, out);
    }

    private boolean isQuicAddress() {
        return this.outpath.contains("qcServer=") && this.outpath.contains("qcPort=");
    }

    @Override
    public boolean prepare() {
        // Records whether the manager was engaged, so the finally block can undo it when no proxy
        // ended up running.
        boolean quicAttempted = false;
        try {
            if (QuicProxyManager.getInstance().enabled && isQuicAddress()) {
                quicAttempted = true;
                configQuic();
                // prepareQuic returns the local proxy port, or 0 when a proxy is already active or
                // the manager turned itself off; only a positive port switches this writer to
                // QUIC.
                int port = QuicProxyManager.getInstance().prepareQuic(this);
                if (port > 0) {
                    usingQuic = true;
                    String quicAddress = getQuicPath(port);
                    Log.e(TAG,"quicsdk:prepare: usingQuic="+usingQuic+";quicAddress="+quicAddress);
                    Log.e(TAG,"quicsdk:prepare: inpath="+inpath);
                    // Only the output target changes to the local proxy; the input path stays the
                    // same.
                    super.setStreamerInOutAndType(this.streamType, this.inpath, quicAddress);
                } else {
                    usingQuic = false;
                }
            }
        } catch (Exception e) {
            // Any parse or start failure, such as a param without "=" or a non-numeric kVBR,
            // leaves usingQuic false, so super.prepare runs on the output the superclass was last
            // given.
            usingQuic = false;
        } finally {
            // stopQuic releases the shared SDK, clears every listener and returns the manager to
            // idle whenever this writer tried QUIC but ended up without it.
            if (quicAttempted && !usingQuic) {
                QuicProxyManager.getInstance().stopQuic();
            }
        }
        // Runs in every case, with or without the proxy.
        return super.prepare();
    }

    public QuicEventListener getQuicNotifyCenter() {
        return quicNotifyCenter;
    }

    private void configQuic() throws Exception {
        // The query is everything after the first '?'; with no '?', indexOf gives -1 and the whole
        // URL is split as params.
        String queryPath = outpath.substring(outpath.indexOf("?") + 1);
        String[] params = queryPath.split("&");

        String ip = "";
        String port = "";
        String qos = "";
        int adapt = 0;
        String configInfo = "";

        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            String key = param.split("=")[0];
            // A param with nothing after "=" or with no "=" at all has no element [1] and throws,
            // which prepare catches; a value that itself contains "=" is cut at that sign.
            String value = param.split("=")[1];
            if (key.equals("qcServer")) {
                ip = value;
            } else if (key.equals("qcPort")) {
                port = value;
            } else if (key.equals("qcQOS")) {
                qos = value;
            } else if (key.equals("kVBR")) {
                adapt = Integer.parseInt(value);
            } else if (key.equals("configInfo")) {
                configInfo = value;
            }
        }

        // Server and port are required; qos, kVBR and configInfo are optional.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            throw new Exception("illegal query params for quic");
        }

        // The "&"-prefixed form is removed first so the separator goes with the param; only a
        // param that starts the query is removed without it.
        if (mUrlVersion == 0x02) { // 取消quic相关参数
            String quicKeyToVal = "qcServer=" + ip;
            String quicServerPort = "qcPort=" + port;
            String quicKey = "quic=1";
            if (outpath.contains("&" + quicKeyToVal)) {
                outpath = outpath.replace("&" + quicKeyToVal, "");
            } else {
                outpath = outpath.replace(quicKeyToVal, "");
            }

            if (outpath.contains("&" + quicServerPort)) {
                outpath = outpath.replace("&" + quicServerPort, "");
            } else {
                outpath = outpath.replace(quicServerPort, "");
            }

            if (outpath.contains("&" + quicKey)) {
                outpath = outpath.replace("&" + quicKey, "");
            } else {
                outpath = outpath.replace(quicKey, "");
            }
        }

        // configInfo is stripped from outpath in both URL versions, so "...&configInfo=1_2_3"
        // loses "&configInfo=1_2_3" before the address is rebuilt.
        if (!TextUtils.isEmpty(configInfo)) {
            String cfgInfo = "configInfo=" + configInfo;
            if (outpath.contains("&" + cfgInfo)) {
                outpath = outpath.replace("&" + cfgInfo, "");
            } else {
                outpath = outpath.replace(cfgInfo, "");
            }
        }
        Log.e(TAG,"quicsdk:configQuic: outpath="+outpath);

        Log.e(TAG,"quicsdk:configQuic: "
                +"ip="+ip
                +",port="+port
                +",qos="+qos
                +",adapt="+adapt
                +",configInfo="+configInfo);

        // QuicProxyConfig reformats configInfo. startQuic reads the config set here when it
        // creates the SDK, so setConfig has to come before prepareQuic.
        mQuicProxyConfig = new QuicProxyConfig(ip, port, qos, adapt, configInfo);
        QuicProxyManager.getInstance().setConfig(mQuicProxyConfig);
    }

    private String getQuicPath(int port) throws Exception {
        String quicAddress = "";
        if (mUrlVersion == 0x02) {
            String httpUrl = outpath;
            String scheme_old = "rtmp";
            String scheme_new = "http";
            String path, quicUrl, quicUrlEn;
            // String.replace changes every "rtmp" in the URL, not only the scheme, so that
            // java.net.URL accepts it as http and yields the path; the unchanged outpath is
            // URL-encoded as forwardUrl.
            httpUrl = httpUrl.replace(scheme_old, scheme_new);
            path = new URL(httpUrl).getPath();
            quicUrl = "rtmp://127.0.0.1:" + port + path + "?forwardUrl=";
            quicUrlEn = URLEncoder.encode(outpath, "utf-8");
            quicAddress = quicUrl + quicUrlEn;
        } else {
            String url = outpath;
            String localRtmp = "rtmp://127.0.0.1:" + port + "/";
            int valueEnd = url.indexOf("//") + 2;
            String hostPath = url.substring(valueEnd, url.length());
            int appBegin = hostPath.indexOf("/") + 1;
            url = hostPath.substring(appBegin, hostPath.length());
            int appEnd = url.indexOf("/");
            String app = url.substring(appEnd, url.length());
            app = url.replace(app, "");
            String host = hostPath.replace(app + "/", "");

            quicAddress = localRtmp + app + "?vhost=" + host;
        }
        return quicAddress;
    }

    @Override
    public void release() {
        // stopQuic is called whenever the manager is enabled, whether or not this writer used the
        // proxy; it releases the shared SDK and drops all listeners.
        if (QuicProxyManager.getInstance().enabled) {
            QuicProxyManager.getInstance().stopQuic();
        }
        super.release();
    }

    @Override
    public String getOutputUrl() {
        return super.getOutputUrl();
    }

    /**
     * Wrapper that passes every NotifyCenter call unchanged to the delegate; notify alone adds a
     * side effect after forwarding.
     */
    private final static class ForwardingNotifyCenter implements NotifyCenter {

        private NotifyCenter delegate;

        public ForwardingNotifyCenter(NotifyCenter delegate) {
            this.delegate = delegate;
        }

        @Override
        public void notify(int what, int what1, int what2, Object o) {
            delegate.notify(what, what1, what2, o);
            // Only what == 300 is also recorded in the stats sink, with type 10 and the code 300.
            if (what == 300) {
                QuicProxyManager.getInstance().getStatsSink().record(10, what);
            }
        }

        @Override
        public void setSourceSucess() {
            delegate.setSourceSucess();
        }

        @Override
        public void setStreamerCaptureType(int streamType, int captureType) {
            delegate.setStreamerCaptureType(streamType, captureType);
        }

        @Override
        public int getStreamerCaptureType(int streamType) {
            return delegate.getStreamerCaptureType(streamType);
        }

        @Override
        public void notifyResumeRecording() {
            delegate.notifyResumeRecording();
        }

        @Override
        public void notifyRecording() {
            delegate.notifyRecording();
        }

        @Override
        public void notifyUpdateResolution() {
            delegate.notifyUpdateResolution();
        }

        @Override
        public PointF getPreviewScale() {
            return delegate.getPreviewScale();
        }

        @Override
        public float getPreviewZoom() {
            return delegate.getPreviewZoom();
        }

        @Override
        public void notifyAdjustEQ(int level, boolean scale) {
            delegate.notifyAdjustEQ(level, scale);
        }

        @Override
        public void notifyAdjustTune(int type, boolean counter) {
            delegate.notifyAdjustTune(type, counter);
        }

        @Override
        public void notifyEffectSet(int cameraType, int effectType, float effectValue) {
            delegate.notifyEffectSet(cameraType, effectType, effectValue);
        }

        @Override
        public void notifyEffectReset() {
            delegate.notifyEffectReset();
        }

        @Override
        public void notifyAdjustEf(int cameraType, int effectType) {
            delegate.notifyAdjustEf(cameraType, effectType);
        }

        @Override
        public void notifyAdjustAef(int aefType, boolean scale) {
            delegate.notifyAdjustAef(aefType, scale);
        }

        @Override
        public void startSurroundMusic(String point, int angular, long distance) {
            delegate.startSurroundMusic(point, angular, distance);
        }

        @Override
        public void stopSurroundMusic() {
            delegate.stopSurroundMusic();
        }

        @Override
        public Object getWriter() {
            return delegate.getWriter();
        }

        @Override
        public int getStreamerType() {
            return delegate.getStreamerType();
        }

        @Override
        public void notifyExtralAudioReady() {
            delegate.notifyExtralAudioReady();
        }

        @Override
        public void notifyExtralAudioLoss() {
            delegate.notifyExtralAudioLoss();
        }

        @Override
        public void notifyEnableExtralAudio(boolean oSwitch) {
            delegate.notifyEnableExtralAudio(oSwitch);
        }

        @Override
        public VideoQuality getVideoQuality() {
            return delegate.getVideoQuality();
        }
    }

}
