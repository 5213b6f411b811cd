/*
 * Keeps one lazily created manager that passes a script engine's native address to native code,
 * and later detaches that engine and then has it release its own native resources.
 */
package com.dorviria.xeengine.xnative;

public final class XEScriptEngineManager {
    static XEScriptEngineManager scriptEngineManager = null;

    public static XEScriptEngineManager getInstance() {
        if (scriptEngineManager == null) {
            scriptEngineManager = new XEScriptEngineManager();
        }
        return scriptEngineManager;
    }

    public void setScriptEngine(XEScriptEngine XEScriptEngine) {
        nativeSetScriptEngine(XEScriptEngine.getNative());
    }

    public void removeScriptEngine(XEScriptEngine XEScriptEngine) {
        // The native side lets go of the engine before the engine clears its native resources.
        nativeRemoveScriptEngine();
        XEScriptEngine.clearNative();
    }

    private native void nativeRemoveScriptEngine();

    private native void nativeSetScriptEngine(long nativeScriptEngine);
}
