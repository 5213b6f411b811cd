package com.talvetra.baseutil;

import android.content.Context;

/**
 * The application context that the media code reads where no context is handed to it.
 */
public class ContextHolder {
    public static Context sContext;
}
