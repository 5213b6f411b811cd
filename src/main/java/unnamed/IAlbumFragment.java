package unnamed;

import androidx.fragment.app.Fragment;

import com.talvetra.framework.album.model.AlbumGroup;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish album page as its presenter sees it: the loaded album groups, video checks and
 * compression, and where a picked photo or video goes next.
 */
public interface IAlbumFragment {

    Fragment getFragment();

    void onMediasLoaded(List<AlbumGroup> directories, boolean showImage);

    void showVideoAlertToast(String alert);

    void showNonsupportToast();

    void showVideoFormatError();

    void showTooShortDialog();

    void showTooLongDialog();

    void showCompressDialog();

    void updateCompressDialog(float progress);

    void hideCompressDialog();

    boolean isCompressing();

    void onErrorCompress();

    void gotoVideoCut(Video video);

    void gotoVideoEdit(Video video);

    void gotoVideoPreview(Video video);

    void gotoImageEdit(Photo photo);

    void gotoImagePreview(int fixedPosition);

    void handleImageResult(ArrayList<Photo> photos);

    void handleVideoResult(Video video);

    /** Leaving the page: the selection is dropped. */
    void onBack();
}
