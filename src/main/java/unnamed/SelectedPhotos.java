/*
 * Holds a process-wide list of selected photos in a static field that callers set, read and clear.
 */
package unnamed;

import com.talvetra.framework.album.model.Photo;

import java.util.List;

public class SelectedPhotos {
    public static List<Photo> selectedPhotos;

    public static void clearSelectedPhotos() {
        if (selectedPhotos != null) {
            selectedPhotos = null;
        }
    }
}
