package com.talvetra.hdata.android;

import android.content.Context;

import com.talvetra.hdata.device.HdataLog;

public class Coded {
    public static native String d(byte[] paramArrayOfByte);

    public static native String m(Context paramContext, String paramString1, String paramString2, int paramInt);

    public static native String h(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, String paramString5, int paramInt2, String paramString6);

    public static native String o(Context paramContext, int paramInt1, int paramInt2);

    static {
        try {
            System.loadLibrary("smses");
        } catch (Exception e) {
            HdataLog.logThrowable(e);
        }
    }
}
