/*
 * Base RecyclerView adapter that keeps a list of photo folders, the index of the folder being
 * shown and a list of selected photos, implementing PhotoSelector over that list. Membership
 * checks use List.contains, so selection depends on Photo's equals. The current-folder helpers all
 * read albums at albumIndex.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.PhotoFolder;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements PhotoSelector {

    /**
     * setAlbumIndex stores any value unchecked, and the current-folder helpers need it to be a
     * valid index into albums.
     */
    public int albumIndex = 0;
    protected List<PhotoFolder> albums = new ArrayList<>();
    protected List<Photo> selectedPhotos = new ArrayList<>();

    @Override
    public boolean isSelected(Photo photo) {
        return getSelectedPhotos().contains(photo);
    }

    @Override
    public void toggleSelection(Photo photo) {
        // Removes the photo if it is already selected and adds it otherwise, so two calls restore
        // the original selection.
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void selectPhoto(Photo photo) {
        // Adds only when absent, so repeated calls leave one entry.
        if (!selectedPhotos.contains(photo)) {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        // Resets each photo's isSelected flag before emptying the list. toggleSelection and
        // selectPhoto never set that flag, so it is true only where other code sets it.
        for (Photo photo : selectedPhotos) {
            if (photo != null) photo.isSelected = false;
        }
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public void setAlbumIndex(int index) {
        this.albumIndex = index;
    }

    public List<Photo> getCurrentPhotos() {
        return albums.get(albumIndex).getPhotos();
    }

    public List<String> getCurrentPaths() {
        List<String> paths = new ArrayList<>(getCurrentPhotos().size());
        // Paths come out in the same order as the current folder's photos.
        for (Photo photo : getCurrentPhotos()) paths.add(photo.path);
        return paths;
    }

    /**
     * Read from each Photo's own isSelected field, not from selectedPhotos, so the two can
     * disagree.
     */
    public boolean[] getCurrentChecked() {
        List<Photo> photos = getCurrentPhotos();
        boolean[] checked = new boolean[photos.size()];
        for (int index = 0; index < photos.size(); index++)
            checked[index] = photos.get(index).isSelected;
        return checked;
    }

    /**
     * Returns the live list, so changes made by callers change the selection and the count.
     */
    @Override
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }
}
