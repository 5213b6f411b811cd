package unnamed;

/**
 * The page's request for the look of its bar, as the UI bridge's setUI puts it in a PageInfo:
 * the nav mode, nav colour and background, and the colours of the right-hand and back buttons.
 */
public class SetUIParams {
    public final int navMode;
    public final String navColor;
    public final String navBackground;
    public final String uiBtnColor;
    public final String backBtnColor;

    public SetUIParams(PageInfo pageInfo) {
        this.navMode = pageInfo.getErrorCode();
        this.navColor = pageInfo.getTitle();
        this.navBackground = pageInfo.getUrl();
        this.uiBtnColor = pageInfo.getDescription();
        this.backBtnColor = pageInfo.getBody();
    }
}
