package com.dorviria.xeengine.lua;

import com.dorviria.xeengine.xnative.XEScriptEngine;

/**
 * The Lua script engine that XE3DEngine attaches after a run when the luaengine library loaded.
 * Its native handle is 0 until the native library gives one.
 */
public final class XELuaEngine implements XEScriptEngine {
    private static final XELuaEngine INSTANCE = new XELuaEngine();

    private long nativeHandle;
    private String secretKey;

    private XELuaEngine() {
    }

    public static XELuaEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void executeScriptFile(String filePath) {
    }

    @Override
    public void executeScriptString(String script) {
    }

    @Override
    public void cleanStack() {
    }

    @Override
    public void clearNative() {
        nativeHandle = 0;
    }

    @Override
    public long getNative() {
        return nativeHandle;
    }

    @Override
    public void setSecretKey(String key) {
        secretKey = key;
    }

    @Override
    public void startGameScriptFile(String filePath) {
    }
}
