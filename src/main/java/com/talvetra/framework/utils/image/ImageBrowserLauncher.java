/*
 * Prepares data for the image browser screen and opens it through Router. Each open method builds
 * three things: a list of beans whose originPath comes from WowoAppHelper.resolveLargeImageUrl, a
 * matching list of start rects, and a start index. It also takes a placeholder drawable. It writes
 * all of these into ImageBrowserSourcehelper's static fields before calling navigation with the
 * activity_arote transition. The methods differ only in their sources: URLs with views, beans with
 * views, beans with a center fallback, or caller-supplied rects.
 */
package com.talvetra.framework.utils.image;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.R;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.DisplayUtil;
import com.lanrerix.basedataobjectbox.feed.DbGuidBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;

/**
 * Opens the "/app/imageBrowser" route after filling the static ImageBrowserSourcehelper fields. Every open
 * method overwrites images, imageRects, currentIndex and startDrawable, so the previous launch's
 * data never carries over.
 */
public class ImageBrowserLauncher {
    /**
     * Passed to Router's navigation call as the context that starts the browser.
     */
    private final Activity activity;

    private ImageBrowserLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this is the only way to get an instance.
     */
    public static ImageBrowserLauncher create(Activity activity) {
        return new ImageBrowserLauncher(activity);
    }

    /**
     * Null or empty urls open nothing. Empty entries are skipped when building beans, and their
     * views get no rect, so images, rects and the index stay aligned.
     */
    public void openFromUrls(ImageView host, SparseArray<ImageView> viewMap, List<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        // A single empty URL counts as nothing to show. A longer list that contains empties is
        // filtered below instead.
        if (urls.size() == 1 && TextUtils.isEmpty(urls.get(0))) {
            return;
        }

        List<DbGuidBean> beans = new ArrayList<>();

        for (int i = 0; i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                DbGuidBean bean = new DbGuidBean();
                bean.imageId = urls.get(i);
                bean.originPath = WowoAppHelper.resolveLargeImageUrl(bean.imageId);
                beans.add(bean);
            }
        }

        // The browser page reads its data from these static fields
        ImageBrowserSourcehelper.list = beans;

        // This is the tapped view's position in the map. The skip count below turns it into a
        // position among the non-empty URLs. Example: urls [a, "", c] with the host at position 2
        // gives skipped 1, so index 1, which is c in the filtered beans [a, c].
        int index = viewMap.indexOfValue(host);
        // viewMap.get takes a key, so this reads the view stored under a key equal to that
        // position and uses its current drawable.
        ImageBrowserSourcehelper.placeholder = viewMap.get(index).getDrawable();
        int skipped = 0;
        // The bound on urls.size() keeps a map larger than the URL list from reading past the
        // list's end.
        for (int i = 0; i < index && i < urls.size(); i++) {
            if (TextUtils.isEmpty(urls.get(i))) {
                skipped++;
            }
        }
        ImageBrowserSourcehelper.index = index - skipped;

        List<Rect> rects = new ArrayList<>();
        // One rect per view with a non-empty URL, in window coordinates, in key order; rect k goes
        // with image k.
        for (int k = 0; k < viewMap.size(); k++) {
            // Only positions with an empty URL are dropped, and views past the end of the URL list
            // still get a rect. With urls [a, "", c], rects come from views 0 and 2.
            if (k < urls.size() && TextUtils.isEmpty(urls.get(k))) {
                continue;
            }
            ImageView child = viewMap.get(k);
            int[] imgLocation = new int[2];
            child.getLocationInWindow(imgLocation);
            rects.add(new Rect(imgLocation[0], imgLocation[1],
                    imgLocation[0] + child.getWidth(),
                    imgLocation[1] + child.getHeight()));
        }
        ImageBrowserSourcehelper.rects = rects;

        Router.getInstance().build("/app/imageBrowser")
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(activity);
    }

    /**
     * Builds one bean and one rect per view. This means beans must hold at least viewMap.size()
     * entries, and any beans beyond that count are left out. The index is the host's position with
     * no adjustment.
     */
    public void openFromBeans(ImageView host, SparseArray<ImageView> viewMap, List<DbGuidBean> beans) {
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }

        int index = viewMap.indexOfValue(host);
        ImageBrowserSourcehelper.placeholder = viewMap.get(index).getDrawable();
        ImageBrowserSourcehelper.index = index;

        List<Rect> rects = new ArrayList<>();
        List<DbGuidBean> realBeans = new ArrayList<>();
        for (int k = 0; k < viewMap.size(); k++) {
            ImageView child = viewMap.get(k);
            int[] imgLocation = new int[2];
            child.getLocationInWindow(imgLocation);
            rects.add(new Rect(imgLocation[0], imgLocation[1],
                    imgLocation[0] + child.getWidth(),
                    imgLocation[1] + child.getHeight()));

            // originPath is set on the result of DbGuidBean.copy, not on the caller's bean.
            DbGuidBean copyBean = DbGuidBean.copy(beans.get(k));
            copyBean.originPath = WowoAppHelper.resolveLargeImageUrl(copyBean.imageId);
            realBeans.add(copyBean);
        }
        ImageBrowserSourcehelper.list = realBeans;
        ImageBrowserSourcehelper.rects = rects;

        Router.getInstance().build("/app/imageBrowser")
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(activity);
    }

    /**
     * Builds one entry per bean rather than per view. The first viewMap.size() beans take their
     * view's bounds, and the rest start from a center rect, so a list longer than the visible
     * views still opens in full.
     */
    public void openFromBeansWithPlaceholders(ImageView host, SparseArray<ImageView> viewMap, List<DbGuidBean> beans) {
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }

        int index = viewMap.indexOfValue(host);
        ImageBrowserSourcehelper.placeholder = viewMap.get(index).getDrawable();
        ImageBrowserSourcehelper.index = index;

        List<Rect> rects = new ArrayList<>();
        List<DbGuidBean> realBeans = new ArrayList<>();

        int children = viewMap.size();
        // Half the screen size gives the center point. For a 1080x1920 screen, hcx is 540 and hcy
        // is 960, which gives the rect (530, 950, 550, 970).
        int hcx = DisplayUtil.getScreenWidth() / 2;
        int hcy = DisplayUtil.getScreenHeight() / 2;

        for (int k = 0; k < beans.size(); k++) {
            Rect rect;
            if (k < children) {
                ImageView child = viewMap.get(k);
                int[] imgLocation = new int[2];
                child.getLocationInWindow(imgLocation);
                rect = new Rect(imgLocation[0], imgLocation[1],
                        imgLocation[0] + child.getWidth(),
                        imgLocation[1] + child.getHeight());
            } else {
                // Images without a view start from a small rect in the screen center
                rect = new Rect(hcx - 10, hcy - 10, hcx + 10, hcy + 10);
            }

            rects.add(rect);

            DbGuidBean copyBean = DbGuidBean.copy(beans.get(k));
            copyBean.originPath = WowoAppHelper.resolveLargeImageUrl(copyBean.imageId);
            realBeans.add(copyBean);
        }
        ImageBrowserSourcehelper.list = realBeans;
        ImageBrowserSourcehelper.rects = rects;

        Router.getInstance().build("/app/imageBrowser")
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(activity);
    }

    /**
     * Takes positions directly instead of views. startIndex is stored unchanged, and host only
     * supplies the placeholder and may be null. Bean k uses rects.get(k) while k is below
     * rects.size(); later beans get the center rect, and rects beyond the bean count are ignored.
     */
    public void openFromRects(ImageView host, int startIndex, List<Rect> rects, List<DbGuidBean> beans) {
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }

        int index = startIndex;
        ImageBrowserSourcehelper.placeholder = host == null ? null : host.getDrawable();
        ImageBrowserSourcehelper.index = index;

        List<Rect> realRects = new ArrayList<>();
        List<DbGuidBean> realBeans = new ArrayList<>();

        int viewSize = rects.size();
        int hcx = DisplayUtil.getScreenWidth() / 2;
        int hcy = DisplayUtil.getScreenHeight() / 2;

        for (int k = 0; k < beans.size(); k++) {
            Rect rect;
            if (k < viewSize) {
                rect = rects.get(k);
            } else {
                rect = new Rect(hcx - 10, hcy - 10, hcx + 10, hcy + 10);
            }
            realRects.add(rect);

            DbGuidBean copyBean = DbGuidBean.copy(beans.get(k));
            copyBean.originPath = WowoAppHelper.resolveLargeImageUrl(copyBean.imageId);
            realBeans.add(copyBean);
        }
        ImageBrowserSourcehelper.list = realBeans;
        ImageBrowserSourcehelper.rects = realRects;

        Router.getInstance().build("/app/imageBrowser")
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(activity);
    }

    /**
     * create() takes no arguments, so an implementation must supply the activity itself.
     */
    public interface BrowserFactory {
        ImageBrowserLauncher create();
    }
}
