/*
 * Static holder for the Android context and the EncConfig that the other classes read. init sets
 * both and rejects a null config. Until init or setContext runs, DefaultEncConfig is used and
 * context stays null, and isEnabled simply asks the current config.
 */
package com.galravan.mmenc;

import android.content.Context;

import unnamed.DefaultEncConfig;
import unnamed.EncConfig;
import unnamed.Logger;

public class EncEnvironment {
    public final static String moduleName = "momoenc";
    public static Context context;
    private static EncConfig config = new DefaultEncConfig();

    public synchronized static EncConfig getConfig() {
        return config;
    }

    public synchronized static void setContext(Context context) {
        EncEnvironment.context = context;
    }

    public synchronized static void init(Context context, EncConfig config) {
        EncEnvironment.context = context;

        if (config == null) {
            throw new RuntimeException("config不可为空");
        } else {
            EncEnvironment.config = config;
        }

    }

    public static void logError(Throwable t) {
        Logger.log(t);
    }


    public static boolean isEnabled() {
        return config.isEnabled();
    }
}
