package unnamed;

import com.talvetra.framework.album.model.AlbumGroup;
import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish album page's presenter: loads the device's media into album groups and holds the
 * chosen group and the selection.
 */
public interface IAlbumFragmentPresenter {

    void loadMedias();

    /** The ALL group's media, one section per folder. */
    List<AlbumSummary> getAllMedias();

    List<AlbumGroup> getDirectories();

    void selectDirectory(int position);

    /** The chosen group's media. */
    List<Photo> getDirectoryMedias();

    ArrayList<Photo> getSelectedMedias();

    void updateSelectedMedias(ArrayList<Photo> photos, boolean finish);

    void onMediaClick(Photo photo);

    void onDestroy();
}
