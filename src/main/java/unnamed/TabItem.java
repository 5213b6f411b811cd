package unnamed;

/**
 * A text tab: an id and the title shown; it has no icons.
 */
public class TabItem implements CustomTabEntity {
    private final String id;
    private final String title;

    public TabItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
