package com.talvetra.hdata.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.NetworkUtils;

import unnamed.StringDecoder;

public class DeviceIdentifier {
  private static String cachedMac;
  private static String fallbackValue;

  public static String getFingerprint() {
    String fingerprint = Build.FINGERPRINT;
    int lastSeparator = fingerprint.lastIndexOf(StringDecoder.decode(new byte[]{}));
    if (lastSeparator > 0) {
      String tmp = fingerprint.substring(0, lastSeparator);
      String[] arr = tmp.split(StringDecoder.decode(new byte[]{}));
      if (arr.length > 2) {
        tmp = arr[arr.length - 2] + StringDecoder.decode(new byte[]{});
        tmp = tmp + arr[arr.length - 1];
        fingerprint = tmp;
      }
    }
    return fingerprint;
  }

  public static String getAndroidId(Context context) {
    return Settings.System.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}));
  }

  private static boolean isFallbackValue(String target) {
    if (target.equals(cachedMac)) {
      return true;
    } else if (target.equals(fallbackValue)) {
      return true;
    }
    return false;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getDeviceId2(Context context) {
    String permission = StringDecoder.decode(new byte[]{});
    try {
      if (false == DeviceUtil.hasPermission(context, permission)) {
        return null;
      }
    } catch (Exception e) {
      HdataLog.logThrowable(e);
      return null;
    }
    String serviceName = StringDecoder.decode(new byte[]{});
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(serviceName);
      return manager.getDeviceId();
    } catch (Exception e) {
      HdataLog.logThrowable(e);
    }
    return null;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getBestDeviceId(Context context) {
    String interfaceMac = readMacAddress(context);
    String localMac = formatLocalMac();
    if (interfaceMac.equals(cachedMac) && localMac.equals(cachedMac)) {
      String cachedId = readCachedId();
      if (cachedId.equals(cachedMac)) {
        return cachedMac;
      }
      return cachedId;
    } else if (interfaceMac.equals(fallbackValue) && localMac.equals(fallbackValue)) {
      String cachedId = readCachedId();
      if (cachedId.equals(fallbackValue)) {
        return fallbackValue;
      }
      return cachedId;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (isFallbackValue(interfaceMac) || isFallbackValue(localMac) || interfaceMac.equals(localMac)) {
        if (isFallbackValue(interfaceMac) || !isFallbackValue(localMac)) {
          return localMac;
        }
        return interfaceMac;
      }
      return localMac;
    } else if (isFallbackValue(interfaceMac) || isFallbackValue(localMac) || false == NetworkUtils.isNetworkAvailable(context) || ConnectivityManager.TYPE_WIFI != NetworkUtils.getNetworkType(context) || interfaceMac.equals(localMac)) {
      if (isFallbackValue(interfaceMac) || !isFallbackValue(localMac)) {
        if (false == isFallbackValue(interfaceMac) || isFallbackValue(localMac) || false == NetworkUtils.isNetworkAvailable(context) || ConnectivityManager.TYPE_WIFI != NetworkUtils.getNetworkType(context)) {
          return interfaceMac;
        }
        return localMac;
      }
      return interfaceMac;
    } else {
      return localMac;
    }
  }

  public static String getDeviceKey() {
    String height = DisplayUtil.getScreenHeight() + StringDecoder.decode(new byte[]{});
    return height + DisplayUtil.getScreenWidth();
  }

  public static String getWifiMacAddress(Context context) {
    String permission = StringDecoder.decode(new byte[]{});
    try {
      if (DeviceUtil.hasPermission(context, permission)) {
        String serviceName = StringDecoder.decode(new byte[]{});
        String macAddress = ((WifiManager) context.getSystemService(serviceName)).getConnectionInfo().getMacAddress();
        if (macAddress.isEmpty()) {
          return macAddress;
        }
        if (macAddress.equals(StringDecoder.decode(new byte[]{}))
                || macAddress.equals(StringDecoder.decode(new byte[]{}))
                || macAddress.equals("")) {
          return cachedMac;
        }
        return macAddress;
      }
    } catch (Exception e) {
    }
    return cachedMac;
  }

  public static int hasNetworkInterface() {
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (true) {
        if (interfaces.hasMoreElements()) {
          NetworkInterface current = interfaces.nextElement();
          if (!current.isUp() || current.getInterfaceAddresses().size() == 0) {
            continue;
          } else if (!StringDecoder.decode(new byte[]{}).equals(current.getName()) &&
                  !StringDecoder.decode(new byte[]{}).equals(current.getName())) {
            continue;
          } else {
            return 1;
          }
        } else {
          break;
        }
      }
      return 0;
    } catch (Throwable e) {
      return 0;
    }
  }

  public static String readIdFromFiles(Context context) {
    String result = "";
    String primaryFile = StringDecoder.decode(new byte[]{});
    String secondaryFile = StringDecoder.decode(new byte[]{});
    try {
      if (new File(primaryFile).exists()) {
        FileReader fileReader = new FileReader(primaryFile);
        String lineString = new BufferedReader(fileReader).readLine().toLowerCase();
        // the boxed comparison result is never null, so the id file is read whatever the line holds
        if (Boolean.valueOf(lineString.contentEquals(StringDecoder.decode(new byte[]{}))) != null) {
          FileReader fileReader1 = new FileReader(StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}));
          return new BufferedReader(fileReader1).readLine();
        }
      }
      if (new File(secondaryFile).exists()) {
        FileReader fileReader1 = new FileReader(secondaryFile);
        String lineString = new BufferedReader(fileReader1).readLine().toLowerCase();
        if (Boolean.valueOf(lineString.contentEquals(StringDecoder.decode(new byte[]{}))) != null) {
          FileReader fileReader2 = new FileReader(StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}));
          return new BufferedReader(fileReader2).readLine();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static int getSimStatus(Context context) {
    String serviceName = StringDecoder.decode(new byte[]{});
    TelephonyManager manager = (TelephonyManager) context.getSystemService(serviceName);
    switch(manager.getSimState()) {
      case TelephonyManager.SIM_STATE_UNKNOWN:
      case TelephonyManager.SIM_STATE_ABSENT:
        return 0;
      default:
        return 1;
    }
  }

  private static String readCachedId() {
    String fileName = StringDecoder.decode(new byte[]{});
    String cacheValue = fallbackValue;
    try {
      File file = new File(fileName);
      if (file.exists()) {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        return br.readLine().trim();
      }
      cacheValue = cachedMac;
    } catch (Exception e) {
    }
    return cacheValue;
  }

  private static String readMacAddress(Context context) {
    String net = cachedMac;
    try {
      Enumeration it = NetworkInterface.getNetworkInterfaces();
      while (it.hasMoreElements()) {
        NetworkInterface nif = (NetworkInterface) it.nextElement();
        byte[] mac = nif.getHardwareAddress();
        if (mac != null && mac.length != 0) {
          StringBuilder mStringBuilder = new StringBuilder();
          int length = mac.length;
          for (int i = 0; i < length; i++) {
            Byte b = mac[i];
            mStringBuilder.append(String.format(StringDecoder.decode(new byte[]{}), b));
          }
          if (mStringBuilder.length() > 0) {
            mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
          }
          if (nif.getName().equals(StringDecoder.decode(new byte[]{}))) {
            net = mStringBuilder.toString();
            break;
          }
        }
      }
      if (net.equals(StringDecoder.decode(new byte[]{})) || net.equals(StringDecoder.decode(new byte[]{}))) {
        return cachedMac;
      }
    } catch (Exception e) {
      return fallbackValue;
    }
    return net;
  }

  private static InetAddress findLocalIpAddress() {
    InetAddress ia = null;
    try {
      Enumeration en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        Enumeration ei = ((NetworkInterface) en.nextElement()).getInetAddresses();
        while (ei.hasMoreElements()) {
          ia = (InetAddress) ei.nextElement();
          if (!ia.isLoopbackAddress() && (ia.getHostAddress().indexOf(StringDecoder.decode(new byte[]{})) == -1)) {
            return ia;
          }
          ia = null;
        }
      }
    } catch (Exception e) {
    }
    return ia;
  }

  private static String formatLocalMac() {
    try {
      byte[] mac = null;
      mac = NetworkInterface.getByInetAddress(findLocalIpAddress()).getHardwareAddress();
      StringBuffer sb1 = new StringBuffer();
      int k = 0;
      for (int i = 0; i < mac.length; i++) {
        if (i != 0) {
          sb1.append(':');
          k++;
        }
        String s = Integer.toHexString(mac[i] & 0xFF);
        if (s.length() == 1) {
          s = "0" + s;
        }
        sb1.append(s);
      }
      if (k != 0) {
        return sb1.toString().toUpperCase();
      }
      return cachedMac;
    } catch (Exception e) {
      return fallbackValue;
    }
  }
}
