/*
 * Classifies where a navigation came from. isBaseActivity tests the context's type, and
 * isFeedSource accepts only the common and topic feed constants, so the hot-site constant and null
 * both give false.
 */
package unnamed;

import android.content.Context;

import com.talvetra.framework.base.BaseActivity;

public class SourceFrom {

    public static final String SOURCE_COMMON_FEED = "source_from_common_feed";
    public static final String SOURCE_TOPIC_FEED = "source_from_topic_feed";
    public static final String SOURCE_SITE_FEED_HOT = "source_from_site_feed_hot";

    public static boolean isBaseActivity(Context context) {
        return context instanceof BaseActivity;
    }

    public static boolean isFeedSource(String from) {
        return SOURCE_COMMON_FEED.equals(from) || SOURCE_TOPIC_FEED.equals(from);
    }

}
