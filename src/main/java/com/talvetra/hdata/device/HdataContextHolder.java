package com.talvetra.hdata.device;

import android.content.Context;

public class HdataContextHolder {
  public static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  public static void setAppContext(Context appContext) {
    HdataContextHolder.appContext = appContext;
  }
}
