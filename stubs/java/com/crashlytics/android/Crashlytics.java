// Stand-in for Crashlytics (com.crashlytics.android), which no registry here serves: a caught
// exception that the app reports is written to the log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "caught exception", throwable);
    }
}
