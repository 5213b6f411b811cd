/*
 * Copies source-tracking values from a goto map into a Bundle: sourcedata and websource only when
 * non-empty. "afrom" takes the map's from value or, failing that, the class name of a BaseActivity
 * context, or "" otherwise. For the two feed sources, that class name is also stored as
 * KEY_SOURCE_EXTRA.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.talvetra.wwutil.StringUtils;

import java.util.Map;

public class SourceExtras extends BundleKeys {
    public static void putSourceExtras(Context context, Map<String, String> params, Bundle bundle) {
        if (!StringUtils.isEmpty(params.get("sourcedata"))) {
            bundle.putString("KEY_SOURCE_DATA", params.get("sourcedata"));
        }
        String className = "";
        if (SourceFrom.isBaseActivity(context)) {
            className = context.getClass().getName();
        }

        bundle.putString("afrom", StringUtils.isEmpty(params.get("from"))
                ? className : params.get("from"));

        if (SourceFrom.isFeedSource(params.get("from"))) {
            bundle.putString("KEY_SOURCE_EXTRA", className);
        }

        if (!StringUtils.isEmpty(params.get("websource"))) {
            bundle.putString("KEY_WEB_SOURCE", params.get("websource"));
        }
    }
}
