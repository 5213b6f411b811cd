package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the filter list from the filter config file (FilterPaths.getConfigFile()): a JSON array
 * of {"id", "name", "icon", "lut", "data"}. A relative lut or icon path is taken inside the
 * filter's own folder under the filter data folder.
 */
public class FilterItemLoader {
    private static final String TAG = "FilterItemLoader";
    private static final FilterItemLoader INSTANCE = new FilterItemLoader();
    private List<FilterItem> items = new ArrayList<>();

    public static FilterItemLoader getInstance() {
        return INSTANCE;
    }

    /** The loaded list, reading the config first when nothing is loaded. */
    public synchronized List<FilterItem> getFilters(Context context) {
        if (items.isEmpty()) {
            items = read();
        }
        return new ArrayList<>(items);
    }

    /** Reads the config again. */
    public synchronized List<FilterItem> loadFilters(Context context) {
        items = read();
        return new ArrayList<>(items);
    }

    public synchronized List<FilterItem> getAllFilters() {
        return new ArrayList<>(items);
    }

    private List<FilterItem> read() {
        List<FilterItem> list = new ArrayList<>();
        File config = FilterPaths.getConfigFile();
        if (!config.isFile()) {
            return list;
        }
        try (FileInputStream in = new FileInputStream(config)) {
            byte[] bytes = new byte[(int) config.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, off, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String id = o.optString("id");
                File dir = new File(FilterPaths.getFilterDataDir(), id);
                list.add(new FilterItem(id, o.optString("name"), resolve(dir, o.optString("icon", null)),
                        resolve(dir, o.optString("lut", null)), o.optJSONObject("data")));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "can't read the filter config", e);
        }
        return list;
    }

    private static String resolve(File dir, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return path.startsWith("/") ? path : new File(dir, path).getPath();
    }
}
