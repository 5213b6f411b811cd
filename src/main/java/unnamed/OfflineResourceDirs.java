package unnamed;

import java.io.File;

/**
 * The built-in folders of the MK offline resources, under the app's private files.
 */
public class OfflineResourceDirs {

    public static File getDefaultDir(String name) {
        File internal = AppContextHolder.getInternalDir();
        if (internal == null) {
            return null;
        }
        File dir = new File(new File(internal, "mk_offline"), name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
