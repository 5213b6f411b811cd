package unnamed;

import androidx.fragment.app.Fragment;

import com.talvetra.framework.album.model.AlbumGroup;

/**
 * The publish album page as its presenter sees it: its albums are AlbumGroup folders, and leaving
 * the page drops the selection.
 */
public interface IAlbumFragment extends IAlbumView<Fragment, AlbumGroup> {

    /** Leaving the page: the selection is dropped. */
    void onBack();
}
