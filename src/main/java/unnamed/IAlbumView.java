package unnamed;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * An album page as its presenter sees it: loaded albums (D), video checks and compression, and
 * where a picked photo or video goes next. Shared by the chat and publish album pages.
 */
public interface IAlbumView<T, D> {

    T getFragment();

    void onMediasLoaded(List<D> directories, boolean showImage);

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
}
