package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own folders, under the context ProcessContext holds. Each getter makes its folder when
 * missing and returns null when there is no context or the folder can't be made.
 */
public class AppContextHolder {

    /** The app's private files folder. */
    public static File getInternalDir() {
        Context context = ProcessContext.getContext();
        return context == null ? null : context.getFilesDir();
    }

    /** The app's folder on external storage; null when it isn't mounted. */
    public static File getExternalDir() {
        Context context = ProcessContext.getContext();
        return context == null ? null : context.getExternalFilesDir(null);
    }

    /** Where the app keeps its session and account files. */
    public static File getStorageDir() {
        return dir(getInternalDir(), "storage");
    }

    /** Where pictures made for sharing are written. */
    public static File getImageDir() {
        return dir(preferExternal(), "image");
    }

    /** Where files a page saves are written. */
    public static File getSaveDirectory() {
        Context context = ProcessContext.getContext();
        File pictures = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return pictures != null ? dir(pictures, "save") : dir(getInternalDir(), "save");
    }

    private static File preferExternal() {
        File external = getExternalDir();
        return external != null ? external : getInternalDir();
    }

    private static File dir(File parent, String name) {
        if (parent == null) {
            return null;
        }
        File dir = new File(parent, name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
