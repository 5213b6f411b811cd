/*
 * Selection operations over Photo objects: test, count, toggle, add once, clear and list.
 */
package unnamed;

import com.talvetra.framework.album.model.Photo;

import java.util.List;

public interface PhotoSelector {
    void clearSelection();

    boolean isSelected(Photo photo);

    int getSelectedCount();

    void toggleSelection(Photo photo);

    List<Photo> getSelectedPhotos();

    void selectPhoto(Photo photo);
}
