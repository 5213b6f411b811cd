/*
 * Static helpers for the crash code. They read device, app and process facts from Android
 * services, Build and /proc files, and lay out the crash folder tree under SdkState.crashRootPath,
 * such as root/crash/<type>/<process>/<time> and root/logs/<process>. Several lookups keep their
 * first result in the static fields declared at the end, so later calls skip the work and ignore
 * new arguments. The folder getters create missing folders with mkdirs before returning. Most
 * failures are logged through ErrorLogger and turned into fallbacks such as "", null, -1 or
 * "unknown", while the file writers pass IOExceptions on to the caller.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.mm.rifle.UserStrategy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceIdProvider;

public class CommonUtils {
    public CommonUtils() {
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Returns the folder at SdkState.crashRootPath, creating it and its parents if absent. A
     * failed mkdirs is not reported, so the returned File may not exist.
     */
    public static File getRootDir() {
        File file = new File(SdkState.crashRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    /**
     * Swaps the two codes: a configuration orientation of 1 yields 2, and any other value yields
     * 1.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == 1 ? 2 : 1;
    }

    /**
     * Reads this app's package info and tests bit 2 of its application flags. Any failure, such as
     * a missing package, is logged and gives false.
     */
    public static boolean isDebuggable(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            if (packageInfo != null) {
                return (packageInfo.applicationInfo.flags & 2) != 0;
            }
        }
        catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
        return false;
    }

    /**
     * Answers true as soon as any listed process has importance 100. A null list gives false, and
     * an exception is logged and also gives false.
     */
    public static boolean isInForeground(Context context) {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().importance != 100) continue;
                return true;
            }
            return false;
        }
        catch (Exception exception) {
            ErrorLogger.logException(exception);
            return false;
        }
    }

    /**
     * Looks up the current pid in the ActivityManager process list first. If the manager, the list
     * or the match is missing, or the lookup throws, it reads /proc/<pid>/cmdline instead. It
     * returns "unknownProcess" when the context is null, the pid is not positive, or both routes
     * fail.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        if (context == null || pid <= 0) return "unknownProcess";
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        if (activityManager != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (processes != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
                    ActivityManager.RunningAppProcessInfo found = null;
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                        if (runningAppProcessInfo.pid != pid) continue;
                        found = runningAppProcessInfo;
                        break;
                    }
                    if (found != null) {
                        return found.processName;
                    }
                }
            }
            catch (Exception exception) {
                // fall back to the process command line below
            }
        }
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[128];
        try {
            fileInputStream = new FileInputStream(new StringBuilder().append("/proc/").append(pid).append("/cmdline").toString());
            int length = fileInputStream.read(buffer);
            if (length > 0) {
                // the command line ends at the first zero or non-ASCII byte
                for (int i = 0; i < length; ++i) {
                    // A signed byte is <= 0 for zero and for every unsigned value from 128 to 255,
                    // so the scan stops at the first such byte. For "app.demo:push" followed by a
                    // zero byte, length drops to 13 and those 13 bytes become the name. Only 128
                    // bytes are read, so a longer command line is cut there.
                    if ((buffer[i] & 255) > 128 || buffer[i] <= 0) {
                        length = i;
                        break;
                    }
                }
                return new String(buffer, 0, length);
            }
        }
        catch (Exception exception) {
            // treated as unknown process
        }
        finally {
            closeQuietly(fileInputStream);
        }
        return "unknownProcess";
    }

    /**
     * Returns the mappingMD5 value from the asset rifle_config.json. It returns "" for a
     * debuggable build, a missing key, or a read or parse failure. The whole asset is buffered in
     * 4 KB chunks and decoded with the platform default charset before parsing.
     */
    public static String getMappingMd5(Context context) {
        if (CommonUtils.isDebuggable(context)) {
            return "";
        }
        AssetManager assetManager = context.getAssets();
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            InputStream inputStream = assetManager.open("rifle_config.json");
            try {
                bufferedInputStream = new BufferedInputStream(inputStream);
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                do {
                    int count = bufferedInputStream.read(buffer);
                    if (count == -1) break;
                    byteArrayOutputStream.write(buffer, 0, count);
                } while (true);
                return new JSONObject(new String(byteArrayOutputStream.toByteArray())).optString("mappingMD5");
            }
            catch (IOException iOException) {
                ErrorLogger.logException(iOException);
                // The inner catches log and rethrow. The finally then closes both streams, and the
                // outer catch logs the same exception a second time and returns "".
                throw iOException;
            }
            catch (JSONException jSONException) {
                ErrorLogger.logException(jSONException);
                throw jSONException;
            }
            finally {
                CommonUtils.closeQuietly(bufferedInputStream, byteArrayOutputStream);
            }
        }
        catch (IOException iOException) {
            ErrorLogger.logException(iOException);
            return "";
        }
        catch (JSONException jSONException) {
            ErrorLogger.logException(jSONException);
            return "";
        }
    }

    /**
     * Computes the process name once and keeps it in cachedProcessName, so later calls ignore
     * their context. A fallback "unknownProcess" is cached too, since only null triggers a new
     * lookup.
     */
    public static String getCachedProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        cachedProcessName = CommonUtils.getProcessName(context);
        return cachedProcessName;
    }

    /**
     * Builds root/logs/<sanitized process name>, creating each level. For example, process
     * app.demo:push gives logs/app.demo_push.
     */
    public static File getLogDir() {
        File file = new File(CommonUtils.getRootDir(), "logs");
        if (!file.exists()) {
            file.mkdirs();
        }
        return CommonUtils.getProcessDir(file);
    }

    /**
     * Returns cachedModel when it is non-empty. Otherwise an empty Build.MODEL becomes "unknown",
     * and a model with control or non-ASCII characters is URL-encoded.
     */
    public static String getModel() {
        if (!TextUtils.isEmpty(cachedModel)) {
            return cachedModel;
        }
        if (TextUtils.isEmpty(Build.MODEL)) return "unknown";
        if (CommonUtils.containsNonPrintable(Build.MODEL)) {
            return CommonUtils.urlEncode(Build.MODEL);
        }
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Synchronized so that concurrent callers compute the value once; -1 in totalMemory means not
     * yet computed. Example: a MemTotal value "3809620 kB" is upper-cased to "3809620 KB", split
     * on "KB" and multiplied by 1024, giving 3900850880 bytes. An unknown unit, a parse failure or
     * a missing entry stores 0, which is cached like any other result.
     */
    public static synchronized long getTotalMemory() {
        if (totalMemory != -1) {
            return totalMemory;
        }
        String memTotal = CommonUtils.getValueFromFile(new File("/proc/meminfo"), "MemTotal");
        long bytes = 0L;
        if (!TextUtils.isEmpty(memTotal)) {
            memTotal = memTotal.toUpperCase(Locale.US);
            try {
                if (memTotal.endsWith("KB")) {
                    bytes = CommonUtils.parseMemoryValue(memTotal, "KB", 1024);
                } else if (memTotal.endsWith("MB")) {
                    bytes = CommonUtils.parseMemoryValue(memTotal, "MB", 1048576);
                } else if (memTotal.endsWith("GB")) {
                    bytes = CommonUtils.parseMemoryValue(memTotal, "GB", 0x40000000);
                } else {
                    ErrorLogger.logFormat("Unexpected meminfo format while computing RAM: %s", new Object[]{memTotal});
                }
            }
            catch (NumberFormatException numberFormatException) {
                ErrorLogger.logFormat("Unexpected meminfo format while computing RAM: %s\n%s", new Object[]{memTotal, Log.getStackTraceString(numberFormatException)});
            }
        }
        totalMemory = bytes;
        return totalMemory;
    }

    /**
     * Splits on the unit as a regex, where the units are plain letters, and multiplies the number
     * before it by multiplier. Throws NumberFormatException when that text is not a whole number.
     */
    public static long parseMemoryValue(String value, String unit, int multiplier) {
        return Long.parseLong(value.split(unit)[0].trim()) * multiplier;
    }

    /**
     * Returns the text after the first colon of the first line whose key part equals key exactly.
     * It returns null when the file is missing, no line matches, or reading fails. The split limit
     * of 2 keeps later colons in the value, and the pattern removes spaces around the colon but
     * not trailing ones, so "MemTotal:   3809620 kB" yields "3809620 kB".
     */
    public static String getValueFromFile(File file, String key) {
        if (!file.exists()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file), 1024);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] parts = Pattern.compile("\\s*:\\s*").split(line, 2);
                if (parts.length > 1 && parts[0].equals(key)) {
                    return parts[1];
                }
            }
            return null;
        }
        catch (Exception exception) {
            ErrorLogger.logException(exception);
            return null;
        }
        finally {
            CommonUtils.closeQuietly(bufferedReader, "Failed to close system file reader.");
        }
    }

    /**
     * Returns ActivityManager's current available memory in bytes. Any Throwable, including one
     * from a missing service, is logged and gives -1.
     */
    public static long getAvailableMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        }
        catch (Throwable throwable) {
            ErrorLogger.logException(throwable);
            return -1L;
        }
    }

    /**
     * Returns the share of external storage blocks still available as a whole percent, truncated,
     * so 250 of 1000 blocks gives 25. API 18 and above use the long block counts, and older
     * versions use the int ones. Any Throwable is logged and gives -1.
     */
    public static int getExternalStorageUsage() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (sdkVersion >= 18) {
                return (int)((float)statFs.getAvailableBlocksLong() * 100.0f / (float)statFs.getBlockCountLong());
            }
            return (int)((float)statFs.getAvailableBlocks() * 100.0f / (float)statFs.getBlockCount());
        }
        catch (Throwable throwable) {
            ErrorLogger.logException(throwable);
            return -1;
        }
    }

    /**
     * Does the same calculation for the data partition: available blocks times 100 over total
     * blocks, truncated, or -1 after a logged failure.
     */
    public static int getDataStorageUsage() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            if (sdkVersion >= 18) {
                return (int)((float)statFs.getAvailableBlocksLong() * 100.0f / (float)statFs.getBlockCountLong());
            }
            return (int)((float)statFs.getAvailableBlocks() * 100.0f / (float)statFs.getBlockCount());
        }
        catch (Throwable throwable) {
            ErrorLogger.logException(throwable);
            return -1;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns cachedManufacturer when it is non-empty. Otherwise an empty Build.MANUFACTURER falls
     * back to a fixed label, and text with control or non-ASCII characters is URL-encoded before
     * it is returned.
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(cachedManufacturer)) {
            return cachedManufacturer;
        }
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            manufacturer = "unknow manufacturer";
        }
        if (CommonUtils.containsNonPrintable(manufacturer)) {
            return CommonUtils.urlEncode(manufacturer);
        }
        return manufacturer;
    }

    /**
     * True when any char is at or below U+001F or at or above U+007F, so control characters, DEL
     * and every non-ASCII letter count. Null or empty text gives false.
     */
    public static boolean containsNonPrintable(String text) {
        if (TextUtils.isEmpty(text)) return false;
        char[] chars = text.toCharArray();
        int i = 0;
        int length = chars.length;
        do {
            if (i >= length) return false;
            if (chars[i] <= '\u001f') return true;
            if (chars[i] >= '\u007f') return true;
            ++i;
        } while (true);
    }

    /**
     * Percent-encodes text as UTF-8 form data: a space becomes + and é becomes %C3%A9. An
     * exception yields a fixed fallback string.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (Exception exception) {
            return "momo";
        }
    }

    /**
     * A non-blank version code from userStrategy wins and is returned untrimmed. Otherwise the
     * package's int versionCode becomes a decimal string, or "unknown" when the package is not
     * found.
     */
    public static String getAppVersionCode(Context context, UserStrategy userStrategy) {
        if (userStrategy != null && userStrategy.getVersionCode() != null && !userStrategy.getVersionCode().trim().equals("")) {
            return userStrategy.getVersionCode();
        }
        PackageManager packageManager = context.getPackageManager();
        String versionCode;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = new StringBuilder().append(packageInfo.versionCode).append("").toString();
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            ErrorLogger.logException(nameNotFoundException);
            versionCode = "unknown";
        }
        return versionCode;
    }

    /**
     * Produces "name(code)", for example "2.1.0(210)". userStrategy is used only when its name is
     * non-blank and its code is non-empty; otherwise both values come from the package, with the
     * long version code on API 28 and above. A missing package gives "unknown(unknown)".
     */
    public static String getAppVersionName(Context context, UserStrategy userStrategy) {
        if (userStrategy != null && userStrategy.getVersionName() != null && !TextUtils.isEmpty(userStrategy.getVersionName().trim()) && !TextUtils.isEmpty(userStrategy.getVersionCode())) {
            return userStrategy.getVersionName() + "(" + userStrategy.getVersionCode() + ")";
        }
        PackageManager packageManager = context.getPackageManager();
        String versionName = "unknown";
        String versionCode;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = new StringBuilder().append(packageInfo.getLongVersionCode()).append("").toString();
            } else {
                versionCode = new StringBuilder().append(packageInfo.versionCode).append("").toString();
            }
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            ErrorLogger.logException(nameNotFoundException);
            versionCode = "unknown";
        }
        return versionName + "(" + versionCode + ")";
    }

    /**
     * Keeps the first non-empty id from DeviceIdProvider. An empty result is not kept, so the next
     * call asks again.
     */
    @SuppressLint(value={"MissingPermission"})
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        cachedDeviceId = DeviceIdProvider.getDeviceId(context);
        return cachedDeviceId;
    }

    /**
     * Resolves the private folder for crash_collector_ through Context.getDir, which creates it
     * when absent, and caches its absolute path. Later calls ignore their context.
     */
    public static String getCrashCollectorDir(Context context) {
        if (crashCollectorDir == null) {
            crashCollectorDir = context.getDir("crash_collector_", 0).getAbsolutePath();
        }
        return crashCollectorDir;
    }

    /**
     * Names the activity that ActivityTracker reports on top, or returns the marker
     * "DO_NOT_EXIT_ACTIVITY" when there is none.
     */
    public static String getCurrentPageName(boolean shortName) {
        Activity activity = CommonUtils.getTopActivity();
        if (activity == null) {
            return "DO_NOT_EXIT_ACTIVITY";
        }
        return CommonUtils.getPageName(activity, shortName);
    }

    /**
     * With shortName true, returns the provider's name, else the simple class name. With shortName
     * false, returns the full class name unless the provider gave a name that differs from the
     * simple one. For a.b.HomeActivity with no provider: "HomeActivity" or "a.b.HomeActivity".
     */
    public static String getPageName(Activity activity, boolean shortName) {
        String providedName = null;
        UserStrategy userStrategy = SdkState.strategy;
        if (userStrategy != null && userStrategy.getPageNameProvider() != null) {
            providedName = userStrategy.getPageNameProvider().getPageName(activity);
        }
        Class<?> activityClass = activity.getClass();
        String simpleName = activityClass.getSimpleName();
        String className = activityClass.getName();
        if (shortName) {
            if (TextUtils.isEmpty(providedName)) {
                return simpleName;
            }
            return providedName;
        }
        if (TextUtils.isEmpty(providedName)) return className;
        if (simpleName.equals(providedName)) return className;
        return providedName;
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 lowercase hex digits,
     * padding each byte to two digits, so 0x0a becomes "0a" and not "a". Null or empty text gives
     * "", and if MD5 is unavailable the input comes back unchanged.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (i < digest.length) {
                StringBuilder stringBuilder = new StringBuilder(Integer.toHexString(digest[i] & 255));
                while (stringBuilder.length() < 2) {
                    stringBuilder.insert(0, "0");
                }
                builder.append(stringBuilder);
                ++i;
            }
            return builder.toString();
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return text;
        }
    }

    /**
     * Replaces each whitespace char and each of \ / : * ? " < > | with "_", one for one. For
     * example, "app.demo:push" becomes "app.demo_push", and text in the form yyyy-MM-dd HH:mm:ss
     * becomes yyyy-MM-dd_HH_mm_ss.
     */
    public static final String sanitizeFileName(String name) {
        return Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]").matcher(name).replaceAll("_");
    }

    /**
     * Overwrites file with text in UTF-8, discarding any earlier content.
     */
    public static void writeFile(File file, String text) throws IOException {
        CommonUtils.writeFile(file, text, false);
    }

    /**
     * append true appends and false truncates. Text is written as UTF-8. An IOException is logged,
     * then passed on to the caller. Close failures are ignored.
     */
    public static void writeFile(File file, String text, boolean append) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(text.getBytes(Charset.forName("UTF-8")));
        }
        catch (IOException iOException) {
            ErrorLogger.logException(iOException);
            throw CommonUtils.rethrow(iOException);
        }
        finally {
            CommonUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Returns root/uploading, created if absent.
     */
    public static File getUploadingDir() {
        File file = new File(CommonUtils.getRootDir(), "uploading");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Builds root/crash straight from SdkState.crashRootPath; mkdirs also creates the root when it
     * is missing.
     */
    public static File getCrashDir() {
        File file = new File(SdkState.crashRootPath, "crash");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Maps the type code to a folder under root/crash: 1 gives java, 2 gives native, 3 gives
     * exception, and any other value gives other.
     */
    public static File getCrashTypeDir(int type) {
        String typeName = "other";
        switch (type) {
            case 3: {
                typeName = "exception";
                break;
            }
            case 1: {
                typeName = "java";
                break;
            }
            case 2: {
                typeName = "native";
            }
        }
        File file = new File(CommonUtils.getCrashDir(), typeName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns parent/<sanitized process name>, creating it. The name comes from the cached lookup
     * with SdkState.appContext, so the first call must come after that context is set; otherwise
     * the name is "unknownProcess" and stays cached.
     */
    public static File getProcessDir(File parent) {
        File file = new File(parent, CommonUtils.sanitizeFileName(CommonUtils.getCachedProcessName(SdkState.appContext)));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Wraps the single argument in an array so the call reaches the varargs overload rather than
     * this method itself.
     */
    public static void closeQuietly(Closeable closeable) {
        CommonUtils.closeQuietly(new Closeable[]{closeable});
    }

    /**
     * Closes each non-null entry in order, ignoring IOExceptions so one failed close does not stop
     * the rest. A null array does nothing.
     */
    public static void closeQuietly(Closeable ... closeables) {
        if (closeables == null) return;
        int i = 0;
        int count = closeables.length;
        while (i < count) {
            Closeable closeable = closeables[i];
            if (closeable != null) {
                try {
                    closeable.close();
                }
                catch (IOException iOException) {
                    // ignored
                }
            }
            ++i;
        }
    }

    /**
     * Closes one non-null resource and logs an IOException rather than ignoring it.
     */
    public static void closeQuietly(Closeable closeable, String message) {
        if (closeable == null) return;
        try {
            closeable.close();
            return;
        }
        catch (IOException iOException) {
            ErrorLogger.logException(iOException);
            return;
        }
    }

    /**
     * Copies source into destination in 2 KB chunks, overwriting it, then deletes source. An
     * IOException skips the delete, so the source stays and the destination may hold a partial
     * copy; the exception reaches the caller unlogged. Both streams are closed in the finally,
     * after the delete.
     */
    public static void moveFile(File source, File destination) {
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[2048];
            do {
                int count = fileInputStream.read(buffer);
                if (count == -1) break;
                fileOutputStream.write(buffer, 0, count);
            } while (true);
            source.delete();
        }
        catch (IOException iOException) {
            throw CommonUtils.rethrow(iOException);
        }
        finally {
            CommonUtils.closeQuietly(fileInputStream, fileOutputStream);
        }
    }

    /**
     * Deletes depth first: files and emptied subfolders go before the folder itself. A plain file
     * has no listing, so it is just deleted. Failed deletes are not reported, and null does
     * nothing.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    CommonUtils.deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Creates root/crash/<type>/<process>/<time>, where time is local time to the second with the
     * space and colons turned into underscores. mkdirs returns false for an existing folder, so a
     * second call for the same type and process within one second logs an error and returns null,
     * as does any other creation failure.
     */
    public static File createCrashDir(int type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File file = new File(CommonUtils.getProcessDir(CommonUtils.getCrashTypeDir(type)), CommonUtils.sanitizeFileName(simpleDateFormat.format(new Date())));
        if (file.mkdirs()) return file;
        ErrorLogger.logError("create crash root dir error");
        return null;
    }

    /**
     * -1 marks memory not yet read. getTotalMemory fills it with the parsed byte count, or with 0
     * when parsing fails.
     */
    public static long totalMemory = -1L;
    /**
     * Null until the first getCachedProcessName call.
     */
    public static String cachedProcessName;
    /**
     * Absolute path cached by getCrashCollectorDir.
     */
    public static String crashCollectorDir;
    /**
     * getModel returns this value whenever it is non-empty.
     */
    public static String cachedModel;
    /**
     * getManufacturer returns this value whenever it is non-empty.
     */
    public static String cachedManufacturer;
    /**
     * First non-empty id returned by DeviceIdProvider.
     */
    public static String cachedDeviceId;
}
