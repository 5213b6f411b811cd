/*
 * Value object describing an action bar: whether it is visible, its title and subtitle, and an
 * ordered list of buttons. It is the type taken by WebViewController.showActionBar.
 */
package unnamed;

import java.util.ArrayList;

public class ActionBar {

    private boolean visible = false;
    private String title;
    private String subtitle;
    /**
     * Stays null until the first non-null addButton call, so getButtons returns null for a bar
     * that never got a button.
     */
    private ArrayList<ButtonItem> buttons = null;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<ButtonItem> getButtons() {
        return buttons;
    }

    public boolean addButton(ButtonItem button) {
        if (null == button) return false;
        if (buttons == null) buttons = new ArrayList<>();
        // ButtonItem does not override equals, so only the very same instance counts as a
        // duplicate. Two items with equal fields are both added.
        if (!buttons.contains(button)) {
            buttons.add(button);
            return true;
        }
        return false;
    }
}
