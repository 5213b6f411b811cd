package unnamed;

import java.util.ArrayList;

/**
 * The page's right-hand button request: its title, the page function a tap calls, and any menu
 * buttons.
 */
public class SetUIBtnParams {
    public final String title;
    public final String callback;
    public final ArrayList<ButtonItem> buttons;

    public SetUIBtnParams(String title, String callback, ArrayList<ButtonItem> buttons) {
        this.title = title;
        this.callback = callback;
        this.buttons = buttons;
    }
}
