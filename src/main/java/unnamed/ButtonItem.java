package unnamed;

import org.json.JSONObject;

public class ButtonItem {
    public String text;
    public String icon;
    public int action;
    public String callback;

    /**
     * Missing keys give empty strings for text, icon and callback, and 0 for action. jo must not
     * be null.
     */
    public static ButtonItem fromJson(JSONObject jo) {
        ButtonItem bi = new ButtonItem();
        bi.text = jo.optString("text");
        bi.icon = jo.optString("icon");
        bi.action = jo.optInt("action", 0);
        bi.callback = jo.optString("callback");
        return bi;
    }
}
