package talvetra.com.mklibrary.core.offline.gameres;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One resource of a game package: where it comes from (uri), its type (zip), its rule and the URL
 * prefix its files answer for, and where it is kept (app folder or built-in, and a sub folder).
 */
public class GameResourceSpec {
    public String type;
    public String url;
    public String rule;
    public String prefix;
    public boolean useAppDir;
    public String subDir;

    public static GameResourceSpec fromJson(JSONObject json) {
        GameResourceSpec spec = new GameResourceSpec();
        spec.type = json.optString("type");
        spec.url = json.optString("uri");
        spec.rule = json.optString("rule");
        spec.prefix = json.optString("prefix");
        spec.useAppDir = json.optBoolean("appDir");
        spec.subDir = json.optString("subDir");
        return spec;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(prefix);
    }
}
