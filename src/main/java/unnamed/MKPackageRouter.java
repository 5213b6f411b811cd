package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Which URLs are MK pages (a page of a resource package names it with "_bid"), and the URL the
 * container gives a local file.
 */
public class MKPackageRouter {

    public static boolean isPackageUrl(String url) {
        return !TextUtils.isEmpty(url) && Uri.parse(url).isHierarchical()
                && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("_bid"));
    }

    public static String getLocalUrl(String path) {
        return Uri.fromFile(new java.io.File(path)).toString();
    }
}
