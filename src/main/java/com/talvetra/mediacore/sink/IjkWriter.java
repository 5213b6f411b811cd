package com.talvetra.mediacore.sink;

import android.net.Uri;

import com.talvetra.mediacore.strinf.NotifyCenter;

/**
 * A stream writer: it holds the streamer's output (type, input and output URL) and the notify center
 * it reports to. prepare checks the output URL; release drops it.
 */
public class IjkWriter {
    protected NotifyCenter mContext;
    protected boolean mIsH265;
    protected String mProxyConfig;
    protected String mProxyMediaConfig;
    protected int mStreamerType;
    protected String mInPath;
    protected String mOutPath;

    public IjkWriter(NotifyCenter context, boolean isH265) {
        mContext = context;
        mIsH265 = isH265;
    }

    public void setProxyConfig(String config) {
        mProxyConfig = config;
    }

    public void setProxyMediaConfig(String config) {
        mProxyMediaConfig = config;
    }

    public void setStreamerInOutAndType(int streamerType, String in, String out) {
        mStreamerType = streamerType;
        mInPath = in;
        mOutPath = out;
    }

    public String getOutputUrl() {
        return mOutPath;
    }

    public String getServerIpAddr() {
        return mOutPath == null ? null : Uri.parse(mOutPath).getHost();
    }

    public int getAdapt() {
        return 0;
    }

    public boolean prepare() {
        return mOutPath != null && Uri.parse(mOutPath).getHost() != null;
    }

    public void release() {
        mOutPath = null;
    }
}
