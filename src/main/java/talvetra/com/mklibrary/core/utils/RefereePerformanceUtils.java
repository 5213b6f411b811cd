/*
 * Rewrites intercepted page-load URLs to mapped hosts while a speed measurement is running, and
 * does nothing unless PerformanceManager reports a ready status. A measurement starts when a URL
 * begins with the index page URL, and ends once two URLs containing the image path marker have
 * been seen. Between those points every URL passes through replaceHost, which swaps the host using
 * hostIpMap. The measuring flag and image count are static state shared by all calls.
 */
package talvetra.com.mklibrary.core.utils;

import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RefereePerformanceUtils {

    private static final String LOG_TAG = "RefereePerformanceUtils";

    // 测速页面 url
    private static final String INDEX_PAGE_URL = "https://web.example/s/growth_sys/index1.html";
    // 图片路径的标志性字符串
    private static final String IMAGE_PATH_MARKER = "/w/static-m/growth_sys/img/";

    // 加载完成图片数目, 达到后测速结束
    private static final int IMAGE_LOAD_LIMIT = 2;
    // 域名 --> 替换目标 的映射
    private static Map<String, String> hostIpMap = new HashMap<>();
    /**
     * Set only by startMeasure and cleared only by endMeasure; while true, every intercepted URL
     * is host-rewritten.
     */
    private static boolean measuring;
    private static int imageLoadCount;

    static {
        // The speed-test host's address: the setting "mk.referee.ip" (a system property) points it
        // at this machine.
        hostIpMap.put("web.example", System.getProperty("mk.referee.ip", "127.0.0.1"));
        hostIpMap.put("static.example", "cdn.example");
    }

    /**
     * 拦截页面加载请求, 未开启或未在测速且不是测速页面 url 时直接返回原 url
     * 如果正在测速, 统计图片加载直到测速完成, 返回一个替换域名后的 url
     */
    public static String interceptUrl(final String url) {
        if (!isEnabled()) {
            return url;
        }

        // The URL is counted before it is rewritten, so the image URL that ends the measurement is
        // still rewritten.
        if (measuring) {
            endMeasure(url);
            return replaceHost(url);
        }

        startMeasure(url);
        // startMeasure may have just set measuring, so the index page itself is rewritten too.
        return measuring ? replaceHost(url) : url;
    }

    private static void startMeasure(String url) {
        if (!measuring) {
            measuring = !TextUtils.isEmpty(url) && url.startsWith(INDEX_PAGE_URL);
            if (measuring) {
                MkLog.debug(LOG_TAG, "measure start, webUrl = " + url);
            }
        }
    }

    private static void endMeasure(String url) {
        if (measuring && url.contains(IMAGE_PATH_MARKER)) {
            imageLoadCount++;
            // Example: the first image URL makes the count 1; the second makes it 2, which ends
            // the measurement and resets the count so the next one starts at zero.
            if (imageLoadCount == IMAGE_LOAD_LIMIT) {
                // 图片加载完成, 测速结束
                measuring = false;
                imageLoadCount = 0;
                MkLog.debug(LOG_TAG, "measure end, webUrl = " + url);
            }
        }
    }

    private static String replaceHost(final String url) {
        String finalUrl = url;
        Log.e("RefereePerformanceUtils", "getInterceptUrl " + url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 非 http 协议不执行域名替换
            MkLog.error(LOG_TAG, "不执行Referee处理 not http");
            return finalUrl;
        }

        try {
            URL newUrl = new URL(url);

            String host = newUrl.getHost();
            String ip = hostIpMap.get(host);

            // An unmapped host gives null, which fails this check and then the empty check below,
            // so the URL is returned unchanged.
            if (TextUtils.equals(host, ip)) {
                MkLog.error(LOG_TAG, "不执行Referee处理 域名相同");
                return finalUrl;
            }

            if (!TextUtils.isEmpty(ip)) {
                int hostStart = url.indexOf(host, url.indexOf("://") + 3);
                if (hostStart >= 0) {
                    finalUrl = url.substring(0, hostStart) + ip + url.substring(hostStart + host.length());
                }
            }

            MkLog.debug(LOG_TAG, "referee : " + url + " --> " + finalUrl);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return finalUrl;
    }

    /**
     * 判断是否支持提速功能
     */
    private static boolean isEnabled() {

        // A null status counts as disabled.
        ResourceStatus status = PerformanceManager.getStatus();
        return status != null && status.isReady();

    }
}
