package unnamed;

import org.json.JSONObject;

public class ButtonItem {
    public String text;
    public String icon;
    public int action;
    public String callback;

    /**
     * Missing keys give empty strings for text, icon and callback, and 0 for action. json must not
     * be null.
     */
    public static ButtonItem fromJson(JSONObject json) {
        ButtonItem item = new ButtonItem();
        item.text = json.optString("text");
        item.icon = json.optString("icon");
        item.action = json.optInt("action", 0);
        item.callback = json.optString("callback");
        return item;
    }
}
