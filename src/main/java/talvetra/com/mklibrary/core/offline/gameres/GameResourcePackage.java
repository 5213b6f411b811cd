package talvetra.com.mklibrary.core.offline.gameres;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A game resource package: its bid, version and resources.
 */
public class GameResourcePackage {
    public String bid;
    public String version;
    public final List<GameResourceSpec> resources = new ArrayList<>();

    public static GameResourcePackage fromJson(JSONObject json) {
        GameResourcePackage pkg = new GameResourcePackage();
        pkg.bid = json.optString("bid");
        pkg.version = json.optString("version");
        JSONArray array = json.optJSONArray("resources");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                pkg.resources.add(GameResourceSpec.fromJson(item));
            }
        }
        return pkg;
    }
}
