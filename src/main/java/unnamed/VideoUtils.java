package unnamed;

import android.text.TextUtils;

import com.talvetra.framework.image.bean.Video;

import java.io.File;

/**
 * Checks on a picked video file.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /** A video is usable when its file exists and is not empty. */
    public static boolean isValid(Video video) {
        if (video == null || TextUtils.isEmpty(video.path)) {
            return false;
        }
        File file = new File(video.path);
        return file.exists() && file.length() > 0;
    }

    /** Reads the file's frame size and length into the bean. */
    public static void prepare(Video video) {
        VideoMetaHelper.INSTANCE.fillMeta(video);
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
