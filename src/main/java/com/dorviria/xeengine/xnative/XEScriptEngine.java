package com.dorviria.xeengine.xnative;

/**
 * getNative supplies the handle that XEScriptEngineManager passes to native code. The manager
 * calls clearNative only after native code has dropped that handle.
 */
public interface XEScriptEngine {
    /**
     * Executes the script file.
     *
     * @param filePath File path, asset resource references are relative to the assets directory
     */
    void executeScriptFile(String filePath);

    /**
     * Execute the script given as a string.
     *
     * @param script The script to be performed
     */
    void executeScriptString(String script);

    /**
     * Cleans the stack memory.
     */
    void cleanStack();

    /**
     * Clear natively resources
     */
    void clearNative();

    /**
     * Access to script engine native address
     * @return native address of the script engine
     */
    long getNative();

    /**
     * Define key for encrypting LUA string
     * @param key  encrypting LUA string
     */
    void setSecretKey (String key);

    /**
     * Start running the game scripting file
     * @param filePath The file path, the asset resource reference is relative to the assets directory
     */
    void startGameScriptFile(String filePath);

}
