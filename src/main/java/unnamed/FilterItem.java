package unnamed;

import org.json.JSONObject;

/**
 * One colour filter of the filter list: its id, name, icon, the lookup image it needs (filePath,
 * may be null) and the description of its passes (filterData, see FilterBuilder).
 */
public class FilterItem {
    public String id;
    public String name;
    public String iconPath;
    public String filePath;
    private JSONObject filterData;

    public FilterItem(String id, String name, String iconPath, String filePath, JSONObject filterData) {
        this.id = id;
        this.name = name;
        this.iconPath = iconPath;
        this.filePath = filePath;
        this.filterData = filterData;
    }

    public JSONObject getFilterData() {
        return filterData;
    }
}
