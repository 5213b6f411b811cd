/*
 * Static helpers over the running application: current user profile fields, media URLs, version
 * and device strings, a cached device performance score and some UI shortcuts. Each user getter
 * walks the current user and its nested object, and falls back to an empty string, "0" or null
 * when a link is missing. The URL builders expand a bare name (one with no ':', "http" or '/') to
 * base/first two chars/next two chars/name plus suffix, and pass anything else through. The
 * performance score moves from persisted user data into a static cache, and a background task is
 * queued while no score is stored.
 */
package com.talvetra.framework;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.base.PageParams;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.utils.DbBeanConverter;
import com.talvetra.framework.utils.DeviceInfoUtils;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.StringUtils;
import com.talvetra.wwutil.NetworkUtils;
import com.lanrerix.basedataobjectbox.base.app.DBUserData;
import com.lanrerix.basedataobjectbox.base.util.DataKit;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.dorviria.scan.bean.MNImage;

import java.util.List;

import unnamed.ProcessContext;
import unnamed.BuildFlags;
import unnamed.DevicePerformanceTask;
import unnamed.LogUtils;
import unnamed.TaskRunner;
import unnamed.ToastManager;

/**
 * @描述： app相关的工具类
 */


public class WowoAppHelper extends DataKit {

    /**
     * Cached score shared by getPerformanceScore and getDeviceTierName; -1 means it has not yet
     * been loaded from user data, and only a stored positive score replaces it.
     */
    private static float performanceScore = -1;
    /**
     * Lower tier boundary, also returned by getPerformanceScore as the score while none is stored.
     */
    public static final float midPerformanceScore = 7f;
    /**
     * 高端机分界线
     */
    public static final float highPerformanceScore = 8.5f;

    /**
     * Shared by getLegacyPicUrl and getLargeImageUrl.
     */
    public static final String largeImageSuffix = "_L.jpg";

    /**
     * The setter keeps the caller's list reference, so later changes to that list are seen by
     * getSelectedImages; it is null until first set.
     */
    private static List<MNImage> selectedImages;

    private static final String kitVersion = "1.0.0";

    /**
     * Casts the applicationContext inherited from DataKit; every current-user getter and
     * getChannel go through this cast, so they throw ClassCastException if the application is
     * another class.
     */
    public static WowoBaseApplication getWowoApp() {
        return (WowoBaseApplication) applicationContext;
    }

    /**
     * Recomputes the digest on every call; nothing is cached.
     */
    public static String getDeviceId() {
        return readDeviceId();
    }

    /**
     * Returns a digest of the raw device id, or "" when the raw id is empty. Callers
     * must accept an empty id.
     */
    public static String readDeviceId() {
        String rawDeviceId = DeviceInfoUtils.getRawDeviceId();
        String deviceId;
        if (StringUtils.isNotEmpty(rawDeviceId)) {
            deviceId = StringUtils.digest(rawDeviceId);
        } else {
            deviceId = "";
        }
        // Logs the digested id, not the raw one.
        LogUtils.logDebug("DeviceId==" + deviceId);
        return deviceId;
    }

    public static boolean initialized;

    public static BaseActivity currentActivity;

    public static String getRawDeviceInfo() {
        return DeviceInfoUtils.getDeviceInfo();
    }


    /**
     * densityDpi is the density bucket value, such as 160 for mdpi or 480 for xxhdpi;
     * getScreenDensityCode returns the same value.
     */
    public static int getScreenDensity() {
        return DisplayUtil.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Parses the inner version string resource; a non-numeric or missing value is logged and 0 is
     * returned.
     */
    public static int getInnerVersionCode() {
        int i = 0;
        try {
            i = Integer.parseInt(DisplayUtil.getString(R.string.inner_version_code));
        } catch (Exception ex) {
            MDLog.printErrStackTrace("common_exception", ex);
        }
        return i;
    }

    /**
     * Any package lookup failure is logged and yields 0.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception ex) {
            MDLog.printErrStackTrace("common_exception", ex);
        }
        return versionCode;
    }

    public static int getScreenDensityCode() {
        return DisplayUtil.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Catches Throwable, not only Exception, and returns "" on failure, which then shows as an
     * empty version in the web view user agent.
     */
    public static String getVersionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable e) {
            MDLog.printErrStackTrace("common_exception", e);
        }

        return "";
    }

    /**
     * The model's code is the current user's wowoxId, or "" when no current user with an id
     * exists.
     */
    public static PageParams createUserModel() {
        PageParams PageParams = new PageParams();
        PageParams.code = getWowoxId();
        return PageParams;
    }

    /**
     * Returns null, not an empty object, when there is no current user, no nested user or an empty
     * wowoxId, so callers must null-check.
     */
    public static DBUserInfo getDbUserInfo() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().user != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().user.wowoxId)) {
            return DbBeanConverter.toDbUserInfo(getWowoApp().getCurrentUser().user);
        }
        return null;
    }


    /**
     * Same guard chain as getDbUserInfo, returning "" instead of null.
     */
    public static String getWowoxId() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().user != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().user.wowoxId)) {
            return getWowoApp().getCurrentUser().user.wowoxId;
        }
        return "";
    }

    public static String getWechatUnionId() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().user != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().user.wechatUnionId)) {
            return getWowoApp().getCurrentUser().user.wechatUnionId;
        }
        return "";
    }


    /**
     * Reads through getUserInfo() rather than the nested user object used by the id getters, so it
     * depends on user info being present.
     */
    public static String getHeadPhoto() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().getUserInfo() != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().getUserInfo().headPhoto)) {
            return getWowoApp().getCurrentUser().getUserInfo().headPhoto;
        }
        return "";
    }

    /**
     * The new value is written only when a current user with loaded user info exists.
     */
    public static void setHeadPhoto(String headPhoto) {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().getUserInfo() != null) {
            getWowoApp().getCurrentUser().getUserInfo().headPhoto = headPhoto;
        }

    }

    public static String getNickName3() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().getUserInfo() != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().getUserInfo().getNickName())) {
            return getWowoApp().getCurrentUser().getUserInfo().getNickName();
        }
        return "";
    }

    public static String getMobile() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().getUserInfo() != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().getUserInfo().mobile)) {
            return getWowoApp().getCurrentUser().getUserInfo().mobile;
        }
        return "";
    }

    private static final String picMarker = "wowo_pic";

    private static final String legacyImageHost = "http://legacy-cdn.example/";

    private static final String smallImageSuffix = "_S.jpg";

    private static final String mediumImageSuffix = "_M.jpg";

    private static final String bigImageSuffix = "_B.jpg";

    private static final String cropImageSuffix = "_C.jpg";

    private static final String gifSuffix = ".gif";

    private static final String zoomGifSuffix = "_Z.gif";

    private static final String imageBaseUrl = "https://media-cdn.example/wowox_image";

    private static final String videoBaseUrl = "https://media-cdn.example/wowox_video";

    private static final String ossBaseUrl = "http://public-bucket.storage.example/";

    private static final String jpgSuffix = ".jpg";

    private static final String mp4Suffix = ".mp4";

    private static final String smallMp4Suffix = "_S.mp4";

    private static final String thumbnail200Suffix = ".jpg?x-oss-process=image/resize,w_200/quality,q_80";

    private static final String thumbnail400Suffix = ".jpg?x-oss-process=image/resize,w_400/quality,q_80";

    /**
     * Resolves three forms: a name containing picMarker goes to legacyImageHost with the large
     * suffix, an absolute http(s) URL is returned as is, and anything else is taken as a key under
     * ossBaseUrl with ".jpg", e.g. "abc" becomes ossBaseUrl followed by "abc.jpg".
     */
    @Deprecated
    public static String getLegacyPicUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        if (picUrl.contains(picMarker)) {
            return legacyImageHost + picUrl + largeImageSuffix;
        } else if (picUrl.startsWith("http") || picUrl.startsWith("https")) {
            return picUrl;
        } else {
            return ossBaseUrl + picUrl + jpgSuffix;
        }
    }

    public static String getVideoUrl(String videoUrl) {
        return buildUrl(videoUrl, mp4Suffix);

    }

    public static String getSmallVideoUrl(String videoUrl) {
        return buildUrl(videoUrl, smallMp4Suffix);
    }

    /**
     * For a bare name, e.g. "abcd1234" with "_S.mp4", this gives base/ab/cd/abcd1234_S.mp4, where
     * base comes from the wowox.video.baseUrl system property and defaults to videoBaseUrl. A bare
     * name shorter than four characters makes substring throw StringIndexOutOfBoundsException to
     * the caller.
     */
    private static String buildUrl(String name, String suffix) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (!name.contains(":") && !name.contains("http") && !name.contains("/")) {
            return String.format("%s/%s/%s/%s%s", System.getProperty("wowox.video.baseUrl", videoBaseUrl), name.substring(0, 2), name.substring(2, 4), name, suffix);
        } else {
            return name;
        }
    }

    public static String getVideoBigImageUrl(String videoImageUrl) {
        return buildImageUrl(videoImageUrl, videoBaseUrl, bigImageSuffix);
    }

    public static String getSmallImageUrl(String imageUrl) {
        return buildImageUrl(imageUrl, imageBaseUrl, smallImageSuffix);
    }

    public static String getMediumImageUrl(String imageUrl) {
        return buildImageUrl(imageUrl, imageBaseUrl, mediumImageSuffix);
    }

    public static String getBigImageUrl(String imageUrl) {
        return buildImageUrl(imageUrl, imageBaseUrl, bigImageSuffix);
    }

    public static String getLargeImageUrl(String imageUrl) {
        return buildImageUrl(imageUrl, imageBaseUrl, largeImageSuffix);
    }

    public static String getCropImageUrl(String imageUrl) {
        return buildImageUrl(imageUrl, imageBaseUrl, cropImageSuffix);
    }

    public static String getGifUrl(String gifUrl, boolean zoomOut) {
        return buildImageUrl(gifUrl, imageBaseUrl, zoomOut ? zoomGifSuffix : gifSuffix);
    }

    /**
     * Uses the same layout as buildUrl, but the property key is picked by reference comparison: a
     * base equal by reference to imageBaseUrl selects wowox.image.baseUrl, and any other base,
     * such as videoBaseUrl from getVideoBigImageUrl, selects wowox.video.baseUrl.
     */
    private static String buildImageUrl(String name, String baseUrl, String suffix) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (!name.contains(":") && !name.contains("http") && !name.contains("/")) {
            try {
                baseUrl = System.getProperty(baseUrl == imageBaseUrl ? "wowox.image.baseUrl" : "wowox.video.baseUrl", baseUrl);
                return String.format("%s/%s/%s/%s%s", baseUrl, name.substring(0, 2), name.substring(2, 4), name, suffix);
            } catch (Exception e) {
                return "";
            }
        } else {
            return name;
        }
    }

    /**
     * Null or empty input is turned into "" and carried on; "" passes the bare-name test, and
     * getSmallImageUrl returns "" from its own emptiness check.
     */
    public static String resolveSmallImageUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = "";
        }
        if (!picUrl.contains(":") && !picUrl.contains("http") && !picUrl.contains("/")) {
            return getSmallImageUrl(picUrl);
        } else {
            return picUrl;
        }
    }

    /**
     * Bare names get the medium suffix; anything containing ':', "http" or '/' is returned as
     * given.
     */
    public static String resolveMediumImageUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        if (!picUrl.contains(":") && !picUrl.contains("http") && !picUrl.contains("/")) {
            return getMediumImageUrl(picUrl);
        } else {
            return picUrl;
        }
    }

    public static String resolveMediumPicUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        if (!picUrl.contains(":") && !picUrl.contains("http") && !picUrl.contains("/")) {
            return getMediumImageUrl(picUrl);
        } else {
            return picUrl;
        }
    }

    public static String resolveLargeImageUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        if (!picUrl.contains(":") && !picUrl.contains("http") && !picUrl.contains("/")) {
            return getLargeImageUrl(picUrl);
        } else {
            return picUrl;
        }
    }


    /**
     * Answers from the ActivityTracker singleton, not from the currentActivity field.
     */
    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }


    /**
     * Null input does nothing; otherwise the text replaces the primary clip under an empty label,
     * and a toast is shown afterwards.
     */
    public static void copyToClipboard(CharSequence text) {
        if (text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", text));
        ToastManager.show("复制成功");
    }

    public static String getSessionId2() {
        if (getWowoApp().getCurrentUser() != null && !TextUtils.isEmpty(getWowoApp().getCurrentUser().getSessionId())) {
            return getWowoApp().getCurrentUser().getSessionId();
        }
        return "";
    }

    /**
     * Falls back to "0" rather than "" when no user info exists; otherwise returns the gender
     * value turned into text by concatenation.
     */
    public static String getGenderString() {
        if (getWowoApp().getCurrentUser() != null && getWowoApp().getCurrentUser().getUserInfo() != null) {
            return "" + getWowoApp().getCurrentUser().getUserInfo().gender;
        }
        return "0";
    }

    public static String getChannel() {
        return WalleChannelReader.getChannel(getWowoApp());
    }

    /**
     * 是否调试
     */
    public static boolean isDebugBuild() {
        return BuildFlags.debug && BuildFlags.internal;
    }

    public static void setSelectedImages(List<MNImage> selectedImages) {
        WowoAppHelper.selectedImages = selectedImages;
    }

    public static List<MNImage> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Only a positive cached value short-circuits. While user data holds no positive score, each
     * call queues a DevicePerformanceTask and leaves the cache unchanged, so the next call reads
     * user data again.
     */
    public static float getPerformanceScore() {
        if (performanceScore > 0) {
            return performanceScore;
        }
        DBUserData dbUserData = getDataApplication().getUserDataEntity();
        if (dbUserData.devicePerformanceScore <= 0) {
            // 尚无评分时后台测评，本次按中端机处理
            TaskRunner.execute(2, new DevicePerformanceTask());
            return midPerformanceScore;
        } else {
            performanceScore = dbUserData.devicePerformanceScore;
        }

        return performanceScore;
    }

    /**
     * Shares the cache with getPerformanceScore but returns a separate unknown name while no score
     * is stored. A score of 8.5 or above gives the first name, above 7 the second, and 7 or below
     * the last; for example 8.0 is the middle tier and 7.0 the lowest.
     */
    public static String getDeviceTierName() {
        if (performanceScore < 0) {
            DBUserData dbUserData = getDataApplication().getUserDataEntity();
            if (dbUserData.devicePerformanceScore <= 0) {
                TaskRunner.execute(2, new DevicePerformanceTask());
                return "未知";
            } else {
                performanceScore = dbUserData.devicePerformanceScore;
            }
        }

        if (performanceScore >= highPerformanceScore) {
            return "高端机";
        } else if (performanceScore > midPerformanceScore) {
            return "中端机";
        } else {
            return "低端机";
        }
    }

    /**
     * While no score is stored, getPerformanceScore returns 7, which is not below 7, so an
     * unscored device is neither low end nor high end.
     */
    public static boolean isLowEndDevice() {
        return getPerformanceScore() < midPerformanceScore;
    }

    public static boolean isHighEndDevice() {
        return getPerformanceScore() >= highPerformanceScore;
    }

    /**
     * 调试设置为 1 时关闭，为 2 时开启，其余情况取默认值
     */
    public static boolean isDebugSettingOn() {
        // The default comes from ProcessContext.initialized.
        boolean defaultValue = ProcessContext.initialized;
        boolean enabled = ObjectBoxUtils.getDebugSetting() == 2 ? true : defaultValue;
        return ObjectBoxUtils.getDebugSetting() == 1 ? false : enabled;
    }

    /**
     * momoWebView/${versionName} android/${screenDensity}(${手机型号};android ${手机 android 版本号};${手机 language_country};${全局唯一设备 id};netType/${isWifi ? 1 : 0})
     */
    public static String getWebViewUserAgent() {
        // Rebuilt on every call, so the network type and version name reflect the moment of the
        // call; a failed version lookup leaves an empty version after the slash.
        String ua = "momoWebView/" + getVersionName() + " android/";
        ua += getScreenDensityCode() + "(";
        ua += DeviceInfoUtils.getDeviceModel() + ";";
        ua += "android " + DeviceInfoUtils.getOsVersion() + ";";
        ua += ProcessContext.getLanguage() + "_" + ProcessContext.getCountry() + ";";
        ua += getDeviceId() + ";";
        ua += "netType/" + (NetworkUtils.isWifi() ? 1 : 0);
        ua += ")";

        return ua;
    }

    /**
     * Puts a kit token built from kitVersion, followed by one space, in front of the web view user
     * agent.
     */
    public static String getUserAgent() {
        return "momoKit/" + kitVersion + " " + getWebViewUserAgent();
    }
}
