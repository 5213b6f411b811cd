package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.framework.album.model.AlbumGroup;
import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.framework.image.bean.VideoInfoTransBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's media (AlbumLoader) into album groups for the publish album page: group 0 is
 * ALL, whose folders are the device's folders (so its grid has a header per folder), then the
 * videos, then one group per folder. Holds the chosen group and the selection, and routes taps by
 * videoInfo as the chat album's presenter does.
 */
public class AlbumFragmentPresenter implements AlbumLoader.AlbumCallback, IAlbumFragmentPresenter {

    private final IAlbumFragment view;
    private final VideoInfoTransBean videoInfo;
    private ArrayList<AlbumGroup> directories = new ArrayList<>();
    private int directoryIndex;
    private final ArrayList<Photo> selectedMedias = new ArrayList<>();
    private AlbumLoader albumLoader;

    public AlbumFragmentPresenter(@NonNull IAlbumFragment view, @NonNull VideoInfoTransBean info) {
        this.view = view;
        this.videoInfo = info;
    }

    private FragmentActivity getHostActivity() {
        return view.getFragment().getActivity();
    }

    @Override
    public void loadMedias() {
        FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        albumLoader = new AlbumLoader(videoInfo, activity, this);
        albumLoader.load();
    }

    @Override
    public void onAlbumsLoaded(List<AlbumSummary> albums, boolean isLast) {
        // A null or empty result keeps the previous groups; the page is told either way.
        if (albums != null && !albums.isEmpty()) {
            directories = toGroups(albums);
            directoryIndex = 0;
            syncSelectedMedias(videoInfo.photos);
        }
        view.onMediasLoaded(directories, isLast);
    }

    @Override
    public void onReset() {
    }

    /**
     * Album 0 of the loader is ALL; the folders under it are the loaded folders (without the video
     * album, whose media are in them too), or ALL itself for the quick first list, which has none.
     */
    private static ArrayList<AlbumGroup> toGroups(List<AlbumSummary> albums) {
        ArrayList<AlbumGroup> groups = new ArrayList<>(albums.size());
        ArrayList<AlbumSummary> folders = new ArrayList<>();
        for (int i = 1; i < albums.size(); i++) {
            if (!TextUtils.equals(albums.get(i).getName(), "视频")) {
                folders.add(albums.get(i));
            }
        }
        if (folders.isEmpty()) {
            folders.add(albums.get(0));
        }
        for (int i = 0; i < albums.size(); i++) {
            AlbumSummary album = albums.get(i);
            AlbumGroup group = new AlbumGroup();
            group.setName(album.getName());
            group.setPath(album.getPath());
            group.setCoverPath(album.getCoverPath());
            group.setDateTaken(album.getDateTaken());
            group.setPhotos(album.getPhotos());
            if (i == 0) {
                group.setFolders(folders);
            }
            groups.add(group);
        }
        return groups;
    }

    @Override
    public List<AlbumSummary> getAllMedias() {
        return directories.isEmpty() ? new ArrayList<AlbumSummary>() : directories.get(0).getFolders();
    }

    @Override
    public List<AlbumGroup> getDirectories() {
        return directories;
    }

    @Override
    public void selectDirectory(int position) {
        directoryIndex = position;
    }

    @Override
    public List<Photo> getDirectoryMedias() {
        if (directoryIndex < 0 || directoryIndex >= directories.size()) {
            return null;
        }
        return directories.get(directoryIndex).getPhotos();
    }

    @Override
    public ArrayList<Photo> getSelectedMedias() {
        return selectedMedias;
    }

    /**
     * Copies the preview's state onto the equal photos of ALL and selects those left selected, in
     * the preview's order. null unselects everything.
     */
    @Override
    public void updateSelectedMedias(ArrayList<Photo> photos, boolean finish) {
        selectedMedias.clear();
        ArrayList<Photo> all = allPhotos();
        if (photos == null || photos.isEmpty()) {
            for (Photo photo : all) {
                photo.isSelected = false;
            }
            return;
        }
        for (Photo photo : photos) {
            int index = all.indexOf(photo);
            if (index < 0) {
                continue;
            }
            Photo dest = all.get(index);
            dest.copyFrom(photo);
            if (dest.isSelected) {
                selectedMedias.add(dest);
            }
        }
    }

    @Override
    public void onMediaClick(Photo photo) {
        if (photo == null) {
            return;
        }
        // type 2: video, type 1: image
        if (photo.type == 2) {
            if (!TextUtils.isEmpty(videoInfo.originalPath)) {
                view.showVideoAlertToast(videoInfo.originalPath);
                return;
            }
            Video video = new Video();
            video.path = photo.path;
            if (!checkVideoValid(video)) {
                return;
            }
            if (videoInfo.rotation == 2) {
                view.handleVideoResult(video);
                return;
            }
            video.disabled = true;
            VideoUtils.prepare(video);
            view.gotoVideoPreview(video);
        } else if (photo.type == 1) {
            // Rotation 2 returns the tapped photo at once, rotation 1 edits it alone; otherwise the
            // preview opens on the photos of ALL, at the tapped one.
            if (videoInfo.rotation == 2) {
                ArrayList<Photo> list = new ArrayList<>(1);
                list.add(photo);
                view.handleImageResult(list);
                return;
            }
            if (videoInfo.rotation == 1) {
                selectedMedias.clear();
                selectedMedias.add(photo);
                view.gotoImageEdit(photo);
                return;
            }
            for (int i = 0; i < selectedMedias.size(); i++) {
                selectedMedias.get(i).selectIndex = i;
            }
            ArrayList<Photo> images = new ArrayList<>();
            ArrayList<Photo> all = allPhotos();
            for (int i = 0; i < all.size(); i++) {
                Photo item = all.get(i);
                if (item.type == photo.type) {
                    item.indexInAll = i;
                    images.add(item);
                }
            }
            SelectedPhotos.selectedPhotos = images;
            view.gotoImagePreview(Math.max(0, images.indexOf(photo)));
        }
    }

    private ArrayList<Photo> allPhotos() {
        return directories.isEmpty() ? new ArrayList<Photo>() : directories.get(0).getPhotos();
    }

    private boolean checkVideoValid(Video video) {
        if (getHostActivity() == null) {
            return false;
        }
        if (TextUtils.isEmpty(video.path) || !VideoUtils.isValid(video) || video.volume > 61.0F) {
            view.showNonsupportToast();
            return false;
        }
        // Lower bound defaults to 2000 ms when the bean holds -1; upper bound is 180000 ms.
        if (videoInfo.size == -1 ? video.size < 2000L : video.size < videoInfo.size) {
            view.showTooShortDialog();
            return false;
        }
        if (video.size > 180000L) {
            view.showTooLongDialog();
            return false;
        }
        return true;
    }

    /** Marks the photos of ALL that are in the given list (the earlier selection) selected. */
    private void syncSelectedMedias(List<Photo> photos) {
        selectedMedias.clear();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        for (Photo photo : allPhotos()) {
            int index = photos.indexOf(photo);
            if (index < 0) {
                continue;
            }
            Photo previous = photos.get(index);
            photo.isOriginal = previous != null && previous.isOriginal;
            photo.setSelected(true);
            if (!selectedMedias.contains(photo)) {
                selectedMedias.add(photo);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (albumLoader != null) {
            albumLoader.release();
            albumLoader = null;
        }
    }
}
