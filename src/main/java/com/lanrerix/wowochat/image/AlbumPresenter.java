/*
 * Presenter that sits between an album fragment view and AlbumLoader. loadAlbums starts the
 * loader. onAlbumsLoaded stores the albums, resets the album index to 0, marks the photos listed
 * in the bean as selected, and hands everything to the view. The albums, albumIndex and
 * selectedPhotos fields are shared by every method. Photo clicks are routed, by photo type and the
 * bean's rotation value, to a direct result, the editor or a preview. destroy releases the loader.
 */
package com.lanrerix.wowochat.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.framework.image.bean.VideoInfoTransBean;
import com.talvetra.wwutil.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumLoader;
import unnamed.IAlbumChatFragment;
import unnamed.IAlbumPresenter;
import unnamed.SelectedPhotos;
import unnamed.VideoCompressor;
import unnamed.VideoUtils;

public class AlbumPresenter implements AlbumLoader.AlbumCallback, IAlbumPresenter {

    private final IAlbumChatFragment<PublishAlbumFragment> view;

    /**
     * Supplies originalPath, rotation, the size bound used by checkVideoValid and the photos to
     * preselect after loading. Its rotation value picks the click mode: 2 returns the item
     * directly, 1 sends an image to the editor, and any other value opens a preview.
     */
    private final VideoInfoTransBean videoInfo;

    private ArrayList<AlbumSummary> albums = new ArrayList<>();

    /**
     * selectAlbum stores this without a check. The getters treat an index at or past the album
     * count as no selection, returning null or "".
     */
    private int albumIndex;

    /**
     * The same list instance is cleared and refilled. getSelectedPhotos hands out this live list.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();

    private AlbumLoader albumLoader;
    public AlbumPresenter(@NonNull IAlbumChatFragment<PublishAlbumFragment> hostView,
                          @NonNull VideoInfoTransBean info
    ) {
        this.view = hostView;
        this.videoInfo = info;
    }

    private FragmentActivity getHostActivity() {
        return view.getFragment().getActivity();
    }

    @Override
    public void loadAlbums() {
        FragmentActivity activity = getHostActivity();
        // A detached fragment has no activity, and then nothing is loaded.
        if (activity == null) {
            return;
        }
        // The presenter passes itself as the callback, so the results arrive in onAlbumsLoaded.
        albumLoader = new AlbumLoader(videoInfo, activity, this);
        albumLoader.load();
    }

    @Override
    public void onReset() {
    }


    @Override
    public ArrayList<AlbumSummary> getAlbums() {
        return albums;
    }

    @Override
    public ArrayList<Photo> getSelectedAlbumPhotos() {
        if (albumIndex >= albums.size()) {
            return null;
        }
        return albums.get(albumIndex).getPhotos();
    }

    @Override
    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public String getSelectedAlbumPath() {
        if (albumIndex >= albums.size()) {
            return "";
        }
        return albums.get(albumIndex).getPath();
    }

    @Override
    public void selectAlbum(int index) {
        albumIndex = index;
    }

    @Override
    public void handlePhotoClick(Photo photo, int pos) {
        if (photo == null) {
            return;
        }
        // type 2: video, type 1: image
        if (photo.type == 2) {
            // When the bean already holds an original path, the toast is shown with that path and
            // the clicked video is not processed.
            if (!TextUtils.isEmpty(videoInfo.originalPath)) {
                view.showVideoAlertToast(videoInfo.originalPath);
                return;
            }
            Video video = new Video();
            video.path = photo.path;
            // checkVideoValid shows its own toast or dialog when it rejects the video.
            if (!checkVideoValid(video)) {
                return;
            }
            if (videoInfo.rotation == 2) {
                view.handleVideoResult(video);
                return;
            }
            // Video path for modes other than 2: the video is marked disabled and prepared by
            // VideoUtils before the preview opens.
            video.disabled = true;
            VideoUtils.prepare(video);
            view.gotoVideoPreview(video);
        } else if (photo.type == 1) {
            if (videoInfo.rotation == 2) {
                ArrayList<Photo> list = new ArrayList<>(1);
                list.add(photo);
                view.handleImageResult(list);
                return;
            }
            // Mode 1 replaces the whole selection with this single photo before opening the
            // editor.
            if (videoInfo.rotation == 1) {
                selectedPhotos.clear();
                selectedPhotos.add(photo);
                view.gotoImageEdit(photo);
                return;
            }
            ArrayList<Photo> list = selectedPhotos;
            if (list != null) {
                int len = list.size();
                // Renumbers selectIndex from 0 in selection order, so three selected photos get 0,
                // 1 and 2.
                for (int i = 0; i < len; i++) {
                    list.get(i).selectIndex = i;
                }
            }
            // Stores the photos of the first album that have the clicked type in a static field,
            // where the preview screen can read them.
            SelectedPhotos.selectedPhotos = filterSameType(photo);
            // Turns the clicked position in the current album into a position in the filtered
            // list. Example: album [image, video, image] with pos 2 becomes index 1 in [image,
            // image].
            view.gotoImagePreview(indexInList(SelectedPhotos.selectedPhotos, pos));
        }
    }

    @Override
    public void updateSelectedPhotos(ArrayList<Photo> allChosenPhotos, boolean fromCache) {
        boolean skip = allChosenPhotos == null || allChosenPhotos.isEmpty();
        // The selection is cleared first, so an empty input always leaves nothing selected.
        selectedPhotos.clear();
        if (fromCache) {
            // From cache, only the incoming photos flagged isSelected are kept, and the album's
            // own instances are not touched.
            if (skip) return;
            for (Photo photo : allChosenPhotos) {
                if (photo.isSelected == true) {
                    selectedPhotos.add(photo);
                }
            }
            return;
        }
        ArrayList<Photo> currentPhotos = currentPhotos();
        if (skip) {
            for (Photo photo : currentPhotos) {
                photo.isSelected = false;
            }
        } else {
            for (Photo photo : allChosenPhotos) {
                // Matches by equals against the first album. Incoming photos not found there are
                // skipped, and found ones copy their state into the album's instance before that
                // instance is selected.
                int index = currentPhotos.indexOf(photo);
                if (index < 0) {
                    continue;
                }
                Photo dest = currentPhotos.get(index);
                dest.copyFrom(photo);
                if (dest.isSelected == true) {
                    selectedPhotos.add(dest);
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (albumLoader != null) {
            albumLoader.release();
            albumLoader = null;
        }
    }

    @Override
    public void resetSelection() {
        albumIndex = 0;
        selectedPhotos.clear();
        copyAlbumsWithPhotos();
    }

    /**
     * Gives every album fresh Photo copies, so flags set on the old instances no longer show.
     * Albums with no photos are dropped. The AlbumSummary objects themselves are reused and
     * changed through setPhotos.
     */
    private void copyAlbumsWithPhotos() {
        if (CollectionUtils.isEmpty(albums)) {
            return;
        }
        ArrayList<AlbumSummary> newAlbums = new ArrayList<>(albums.size());
        for (AlbumSummary album : albums) {
            ArrayList<Photo> photos = album.getPhotos();
            if (CollectionUtils.isEmpty(photos)) {
                continue;
            }
            ArrayList<Photo> newPhotos = new ArrayList<>(photos.size());
            for (Photo photo : photos) {
                Photo newPhoto = new Photo();
                newPhoto.copyFrom(photo);
                newPhotos.add(newPhoto);
            }
            album.setPhotos(newPhotos);
            newAlbums.add(album);
        }
        albums = newAlbums;
    }

    /**
     * Always reads the first album, so at least one album is required; with an empty list get(0)
     * throws.
     */
    private ArrayList<Photo> currentPhotos() {
        return albums.get(0).getPhotos();
    }

    private ArrayList<Photo> filterSameType(Photo photo) {
        ArrayList<Photo> src = currentPhotos();
        ArrayList<Photo> dest = new ArrayList<>();
        int size = src.size();
        for (int i = 0; i < size; ++i) {
            Photo item = src.get(i);
            if (item.type == photo.type) {
                // Also records each kept photo's position in the full list. Filtering images in
                // [image, video, image] gives indexInAll 0 and 2.
                item.indexInAll = i;
                dest.add(item);
            }
        }
        return dest;
    }

    private int indexInList(List<Photo> photos, int index) {
        ArrayList<Photo> src = albums.get(albumIndex).getPhotos();
        // An out-of-range position, or a photo missing from the filtered list, falls back to 0.
        if (index < 0 || index >= src.size()) {
            return 0;
        }
        index = photos.indexOf(src.get(index));
        return index < 0 ? 0 : index;
    }

    /**
     * Checks run in order: a missing activity fails silently, then a bad path, a failed VideoUtils
     * check or a volume above 61.0 shows the nonsupport toast, and then the size bounds apply.
     */
    private boolean checkVideoValid(Video video) {
        if (getHostActivity() == null) {
            return false;
        }
        if (video == null || TextUtils.isEmpty(video.path) ||
                !VideoUtils.isValid(video) ||
                video.volume > 61.0F) {
            view.showNonsupportToast();
            return false;
        }
        // Lower bound defaults to 2000 when the bean holds -1; upper bound is 180000.
        if (!(videoInfo.size == -1 ? video.size < 2000L : video.size < videoInfo.size)) {
            if (video.size > 180000L) {
                view.showTooLongDialog();
                return false;
            }
            return true;
        }
        view.showTooShortDialog();
        return false;
    }

    /**
     * Rebuilds the selection from the selected album in that album's order. Each photo equal to
     * one in the given list copies its isOriginal flag, is marked selected and is added once.
     */
    private void syncSelectedPhotos(List<Photo> photos) {
        selectedPhotos.clear();
        ArrayList<Photo> source = getSelectedAlbumPhotos();
        if (source == null || source.isEmpty() || photos == null || photos.isEmpty()) {
            return;
        }
        for (Photo photo : source) {
            int index = photos.indexOf(photo);
            if (index < 0) {
                continue;
            }
            Photo match = photos.get(index);
            photo.isOriginal = match != null && match.isOriginal;
            photo.setSelected(true);
            if (!selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
            }
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumSummary> loadedAlbums, boolean success) {
        // A null or empty result keeps the previous albums, index and selection, but the view is
        // still told, with the success flag.
        if (loadedAlbums != null && !loadedAlbums.isEmpty()) {
            albums = new ArrayList<>(loadedAlbums);
            albumIndex = 0;
            syncSelectedPhotos(videoInfo.photos);
        }
        view.onMediasLoaded(albums, success);
    }

    /**
     * A compression callback that holds the fragment weakly, so a running compression does not
     * keep it alive. A finished valid video larger than max goes to the cutter and any other valid
     * video goes to the editor. An invalid result deletes the output file and reports an error.
     */
    private static class VideoPlayerListener implements VideoCompressor.CompressCallback {

        private final WeakReference<IAlbumChatFragment<?>> playerRef;
        private final long max;

        /**
         * 视频压缩回调
         *
         * @param player 播放器的引用
         * @param size   视频大小的上限
         */
        private VideoPlayerListener(IAlbumChatFragment<?> player, long size) {
            playerRef = new WeakReference<>(player);
            max = size;
        }

        @Override
        public void onStart() {
            IAlbumChatFragment<?> player = playerRef.get();
            if (player != null) {
                player.showCompressDialog();
            }
        }

        @Override
        public void onProgress(float progress) {
            IAlbumChatFragment<?> player = playerRef.get();
            if (player != null) {
                player.updateCompressDialog(progress);
            }
        }

        @Override
        public void onComplete(Video video) {
            IAlbumChatFragment<?> player = playerRef.get();
            if (player == null) {
                return;
            }
            player.hideCompressDialog();
            video.disabled = true;
            if (VideoUtils.isValid(video)) {
                if (video.size > max) {
                    player.gotoVideoCut(video);
                } else {
                    player.gotoVideoEdit(video);
                }
            } else {
                VideoUtils.deleteFile(video.path);
                player.onErrorCompress();
            }
        }

        @Override
        public void onError(Video video) {
            // The file is deleted before the reference is checked, so it is removed even when the
            // fragment is gone.
            VideoUtils.deleteFile(video.path);
            IAlbumChatFragment<?> player = playerRef.get();
            if (player != null) {
                player.hideCompressDialog();
                player.onErrorCompress();
            }
        }
    }
}
