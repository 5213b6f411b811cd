/*
 * String keys for bundle entries; GOTO_KEY and PARAMS_KEY are public, and the rest are visible
 * only within the package and to subclasses.
 */
package unnamed;

public class BundleKeys {
    protected static final String TITLE_KEY = "title";
    public static final String GOTO_KEY = "gotokey";
    public static final String PARAMS_KEY = "params";
    protected static final String LOGS_KEY = "logs";
    protected static final String WEBSOURCE_KEY = "websource";
    protected static final String CALLBACK_KEY = "callback";
    protected static final String FROM_KEY = "from";
    protected static final String OLD_FROM_KEY = "oldfrom";
    protected static final String SOURCE_DATA_KEY = "sourcedata";
}
