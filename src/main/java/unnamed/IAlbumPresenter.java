package unnamed;

import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;

import java.util.ArrayList;

/**
 * The album page's presenter: loads the device's albums and holds the chosen album and the
 * selection.
 */
public interface IAlbumPresenter {

    void loadAlbums();

    ArrayList<AlbumSummary> getAlbums();

    ArrayList<Photo> getSelectedAlbumPhotos();

    ArrayList<Photo> getSelectedPhotos();

    String getSelectedAlbumPath();

    void selectAlbum(int index);

    void handlePhotoClick(Photo photo, int pos);

    void updateSelectedPhotos(ArrayList<Photo> allChosenPhotos, boolean fromCache);

    void resetSelection();

    void destroy();
}
