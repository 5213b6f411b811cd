package com.talvetra.hdata.device;

import android.content.Context;

public class ContextHolder2 {
  public static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  public static void setAppContext(Context appContext) {
    ContextHolder2.appContext = appContext;
  }
}
