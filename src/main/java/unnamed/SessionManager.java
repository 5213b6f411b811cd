/*
 * Keeps session cookies in a static in-memory list backed by an encoded JSON file, whose name
 * gains the account id when one is known, and pushes them into the WebView CookieManager.
 * getSessionCookies loads the file lazily; saveSessionCookies replaces the cache and rewrites the
 * file; clearSession deletes the file, drops the cache and removes WebView session cookies.
 * getCookieHeader builds a header from the cache and calls requestSessionRefresh when
 * isSessionValid fails. Most methods report exceptions and return null or false instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.mmutil.FileNames;
import com.talvetra.mmutil.FileUtils;
import talvetra.com.mklibrary.core.utils.MkLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 鉴权有关的管理类
 */
public class SessionManager {


  private static final String TAG = "bhf";

  /**
   * Null means not loaded, or the load itself returned null; getSessionCookies retries the file on
   * every call while it stays null.
   */
  private static ArrayList<SessionCookie> sessionCache;

  /**
   * 本地存取的cookie文件名
   */
  private static final String FILE_NAME="mk_cache_1997";


  /**
   * 读取缓存的session cookies，缓存为空时从文件加载
   */
  @Nullable
  public static ArrayList<SessionCookie> getSessionCookies() {
    if(sessionCache==null) {
      sessionCache = loadSessionCookies();
    }
    return sessionCache;
  }


  /**
   * 获取 session 文件，里面包括了session的具体信息
   * 有账号 id 时，文件名会拼接上该 id
   */
  public static File getSessionFile() {

    String fileName=FILE_NAME;

    try {

      // An exception while reading the account id is reported and the base name is kept.
      String accountId = WowoAppHelper.getWowoxId();
      if (!TextUtils.isEmpty(accountId)) {
        fileName+=accountId;
      }

    } catch (Exception e) {
      ErrorReporter.getInstance().report(e);
    }

    File storageDir = AppContextHolder.getStorageDir();
    File file = null;
    if (storageDir != null) {
      // Null when there is no storage dir; every caller in this class checks for that.
      file = new File(storageDir, FileNames.encode(fileName));
    }

    return file;
  }

  /**
   * 删除session相关的cookies和文件
   */
  public static boolean clearSession(Context context) {

    MkLog.debug(TAG,"mira------清除WebSession");
     File file= getSessionFile();
     if(file!=null&&file.exists()){
       file.delete();
     }
     // Dropping the cache makes the next getSessionCookies reload from disk, which then finds no
     // file and yields null.
     sessionCache=null;
     removeSessionCookies(context);
     return true;
  }

  private static void removeSessionCookies(Context context) {
    if (context == null) {
      return;
    }
    try {
      // createInstance must run before CookieSyncManager.getInstance can be used.
      CookieSyncManager.createInstance(context);
      CookieSyncManager.getInstance().startSync();
      CookieManager.getInstance().removeSessionCookie();
    }catch (Throwable e){
      MDLog.printErrStackTrace("common_exception",e);
    }
  }

  /**
   * 读取session文件，解码后按JSON数组解析，
   * 从而生成多个cookie对象
   */
  private static ArrayList<SessionCookie> loadSessionCookies() {

      try {

        File file = getSessionFile();

        //文件不存在时返回null
        if (file == null || !file.exists()) {
          // A missing file gives null, while unreadable bytes give an empty list; callers here
          // treat both as no cookies.
          return null;
        }
        ArrayList<SessionCookie> cookies = new ArrayList<>();

        byte bytes[] = FileUtils.readBytes(file);
        if (bytes == null) {
          return cookies;
        }
        String scs = TextCodec.decode(bytes);
        JSONArray ja = new JSONArray(scs);

        for (int i = 0; i < ja.length(); i++) {
          // Entries that fromJson turns into null are skipped, so the list can be shorter than the
          // array.
          SessionCookie sc = SessionCookie.fromJson(ja.getJSONObject(i));
          if (sc != null) {
            cookies.add(sc);
          }
        }

        return cookies;

      }catch (Exception e){
        ErrorReporter.getInstance().report(e);
      }

      return null;

  }


  /**
   * 把cookies缓存到内存，并编码后写入session文件
   * @param sessionCookies
   * @return 是否写入成功
   */
  static boolean saveSessionCookies(ArrayList<SessionCookie> sessionCookies) {

    // A null or empty list is rejected before the cache is touched, so this cannot clear the
    // session; clearSession does that.
    if (sessionCookies == null ||sessionCookies.size() == 0) {
      return false;
    }

    try {
      if (sessionCache == null) {
        sessionCache = new ArrayList<>();
      } else {
        sessionCache.clear();
      }
      // The cache is replaced before the file is resolved, so memory holds the new cookies even
      // when no file is available or the write fails.
      sessionCache.addAll(sessionCookies);
      File file = getSessionFile();
      if (file == null) {
        return false;
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      JSONArray array = new JSONArray();
      for (SessionCookie sc : sessionCookies) {
        JSONObject jo = SessionCookie.toJson(sc);
        if (jo != null) {
          array.put(jo);
        }
      }
      return FileUtils.writeBytes(TextCodec.encode(array.toString()), file);
    } catch (Exception e) {
      ErrorReporter.getInstance().report(e);
    }

    return false;
  }


  public static boolean writeSessionIdCookie(Context context) {
    try {
      CookieSyncManager.createInstance(context);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);

      String session = ObjectBoxUtils.getSessionId();
      // Produces e.g. "wowoxSessionId=abc;Domain=.session.example;Path=/;", with an empty value
      // when no session id is stored.
      String item = ";Domain=" + ".session.example" + ";" + "Path=/;";
      cookieManager.setCookie(".session.example", "wowoxSessionId=" + (TextUtils.isEmpty(session) ? "" : session) + item);
      if (context != null) {
        CookieSyncManager.getInstance().sync();
      }

      return true;
    } catch (Exception e) {
      ErrorReporter.getInstance().report(e);
    }
    return false;
  }


  public static boolean syncCookiesToWebView(Context context) {
    // Reads the file on each call and bypasses sessionCache.
    ArrayList<SessionCookie> cookies = loadSessionCookies();
    if (cookies == null || cookies.size() == 0) {
      return false;
    }


    try {
      CookieSyncManager.createInstance(context);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);

      // csrf token 的 cookie 不带 httpOnly，其余 cookie 都带 httpOnly
      for (SessionCookie cookie : cookies) {
        // Every cookie gets Max-Age 86400 seconds, one day, e.g.
        // "sid=x;Max-Age=86400;Domain=session.example;Path=/;httpOnly".
        if(TextUtils.equals("momo_csrf_token",cookie.name)){
          String val = cookie.name + "=" + cookie.value +";" + "Max-Age=86400;Domain=session.example;Path=/;";
          cookieManager.setCookie("session.example", val);
        }else {
          String val = cookie.name + "=" + cookie.value +";" + "Max-Age=86400;Domain=session.example;Path=/;" + "httpOnly";
          cookieManager.setCookie("session.example", val);
        }
      }
      if (context != null) {
        CookieSyncManager.getInstance().sync();
      }
      return true;
    } catch (Exception e) {
      ErrorReporter.getInstance().report(e);
    }
    return false;
  }

  public static boolean requestSessionRefresh() {
    // True only when WowoAppHelper.createUserModel() returns non-null.
    return hasAccount(null);
  }


  public interface SessionCallback {

    void onSuccess();

    void onFailure();
  }


  public static boolean hasAccount(SessionCallback callback) {

    return WowoAppHelper.createUserModel() != null;

  }

  /**
   * Gives "SESSIONID=<id>;", or "SESSIONID=;" when no id is stored.
   */
  public static String getSessionIdCookie() {
    String session = ObjectBoxUtils.getSessionId();
    return "SESSIONID=" + (TextUtils.isEmpty(session) ? "" : session) + ";";
  }

  /**
   * 把缓存的 SessionCookie 中所有的cookie拼接成 "name=value;" 形式，
   * session 无效时再请求一次
   */
  public static String getCookieHeader() {

      StringBuilder sb=new StringBuilder();

      ArrayList<SessionCookie> cookies = getSessionCookies();

      // Validity is checked first, but the header is still built from whatever cookies are cached,
      // expired ones included.
      boolean sessionValid = isSessionValid(cookies);
      if (cookies != null) {
        SessionCookie cookie;
        // The update clause appends the value after the body appends the name, so each cookie
        // yields "name=value;", e.g. cookies a=1 and b=2 give "a=1;b=2;".
        for (Iterator<SessionCookie> iterator = cookies.iterator();
            iterator.hasNext();
            sb.append(cookie.value).append(";")) {
          cookie = iterator.next();
          sb.append(cookie.name).append("=");
        }
      }

      if(!sessionValid){
        MkLog.debug(TAG, "mira------没有websession，去网络获取一次");
        SessionManager.requestSessionRefresh();
      }

      return sb.toString();

  }


    /**
     * session 是否有效：列表非空且其中所有cookie都有效
     * @param cookies
     * @return
     */
  public static boolean isSessionValid(ArrayList<SessionCookie> cookies) {

    boolean isValid = false;

    // Only an exhausted iterator sets true; the first invalid cookie breaks out with false, and a
    // null or empty list stays false.
    if (cookies != null && !cookies.isEmpty()) {

      for (Iterator<SessionCookie> iterator = cookies.iterator(); ; ) {
        if (!iterator.hasNext()) {
          isValid = true;
          break;
        }
        SessionCookie cookie = iterator.next();
        if (!cookie.isValid()) {
          MkLog.error(TAG,"mira-----session过期");
          break;
        }
      }
    }

    return isValid;

  }

}
