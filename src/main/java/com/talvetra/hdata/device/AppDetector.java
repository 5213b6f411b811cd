package com.talvetra.hdata.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talvetra.hdata.android.Coded;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

public class AppDetector {

  public static String detectInstalledApps(Context context) {
    StringBuilder result = new StringBuilder();
    List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

    Map<String, String> maps = new HashMap<String, String>();
    for (ApplicationInfo app : apps) {
      maps.put(app.packageName, StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x18))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x17))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x16))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x15))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x14))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x13))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x12))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x11))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x10))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }
    if (maps.containsKey(Coded.o(context, 0x1,0x1a))) {
      result.append(StringDecoder.decode(new byte[]{}));
    }

    return result.toString();
  }

  protected static String getFilesPath(Context context) {
    String path = "";
    try {
      path = context.getFilesDir().getPath();
    } catch (Exception e) {
      path = StringDecoder.decode(new byte[]{});
    }
    return path;
  }
}
