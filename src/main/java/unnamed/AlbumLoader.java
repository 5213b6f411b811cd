/*
 * Loads local images and videos from the media store through a LoaderManager and turns the cursor
 * into AlbumSummary groups for an AlbumCallback. load() starts the cursor loader. onLoadFinished
 * then parses on a background executor and delivers results twice on the main thread: first a
 * single "ALL" album from a fast pass, then the full list with thumbnails, per-bucket albums and a
 * video album. The second delivery carries isLast true and destroys the loader. Context and
 * callback are held weakly, and each step drops its work once either is gone.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.album.model.AlbumSummary;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.base.CursorUtils;
import com.talvetra.framework.image.bean.VideoInfoTransBean;
import com.talvetra.wwutil.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册数据的加载类
 */
public class AlbumLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Shared by load, release and the destroy after the final delivery, so all three act on the
     * same loader.
     */
    private static final int LOADER_ID = 2;
    private final WeakReference<Context> contextRef;
    private final WeakReference<AlbumCallback> callbackRef;
    private final LoaderManager loaderManager;
    /**
     * True while a parse is running, and any onLoadFinished that arrives during that time is
     * ignored. onComplete or onError resets it.
     */
    private boolean loading = false;
    /**
     * Becomes true after the first delivery reaches the callback and is never reset, so it also
     * serves as the isLast value for the next onNext.
     */
    private boolean delivered = false;
    private final VideoInfoTransBean videoInfo;
    /**
     * Set at construction, so the first timing log covers the time from building this object to
     * the cursor arriving, not just the query.
     */
    private final long startTime = System.currentTimeMillis();

    public AlbumLoader(@NonNull VideoInfoTransBean videoInfo, @NonNull FragmentActivity activity, @NonNull AlbumCallback callback) {
        this.videoInfo = videoInfo;
        contextRef = new WeakReference<>(activity);
        callbackRef = new WeakReference<>(callback);
        loaderManager = activity.getSupportLoaderManager();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // 查询图片
        return new AlbumCursorLoader(context, videoInfo.outputFormat);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        final long currentTimeMillis = System.currentTimeMillis();
        MDLog.i("forTest", "1 - load album use time:" + (currentTimeMillis - startTime));
        final AlbumCallback callback = callbackRef.get();
        // Drops the result if a parse is still running, or if the callback was collected or
        // cleared by release.
        if (loading || callback == null) {
            return;
        }
        if (cursor == null) {
            callback.onAlbumsLoaded(null, false);
            return;
        }
        loading = true;
        Observable
                .create(new ObservableOnSubscribe<ArrayList<AlbumSummary>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<AlbumSummary>> e) throws Exception {
                        // Order matters here. buildAllAlbum walks the cursor to its end with
                        // moveToNext, and buildAlbums rewinds it with moveToFirst for the second
                        // pass. The thumbnail maps are queried between the two, so the first list
                        // is not held back by those queries.
                        e.onNext(buildAllAlbum(cursor));
                        LongSparseArray<String> videoThumbs = queryVideoThumbs();
                        LongSparseArray<String> imageThumbs = queryImageThumbs();
                        e.onNext(buildAlbums(cursor, videoThumbs, imageThumbs));
                        e.onComplete();
                    }

                })
                .subscribeOn(Schedulers.from(AppComponent.getInstance().getExecutor()))
                .observeOn(AppComponent.getInstance().getMainThread().getScheduler())
                .subscribe(new Observer<ArrayList<AlbumSummary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<AlbumSummary> albums) {
                        // On the second emission delivered is already true, so the loader is
                        // destroyed before the full list is handed over; the first emission leaves
                        // the loader alive.
                        if (delivered && loaderManager != null) {
                            loaderManager.destroyLoader(LOADER_ID);
                        }
                        MDLog.i("forTest", "1 - parse album use time:" + (System.currentTimeMillis() - currentTimeMillis));
                        AlbumCallback callback = callbackRef.get();
                        if (callback != null) {
                            // The first onNext calls onAlbumsLoaded(allOnly, false) and sets
                            // delivered; the second calls onAlbumsLoaded(fullList, true).
                            callback.onAlbumsLoaded(albums, delivered);
                            delivered = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MDLog.i("forTest", "onError:" + e.getMessage());
                        // Clearing loading lets a later loader result start a fresh parse. The
                        // callback gets the same null-list signal it gets for a null cursor.
                        loading = false;
                        AlbumCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onAlbumsLoaded(null, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    /**
     * Fast first pass: every row that parsePhoto accepts goes into one "ALL" album, with no file
     * checks, dimensions or thumbnails. It leaves the cursor after its last row.
     */
    private ArrayList<AlbumSummary> buildAllAlbum(Cursor cursor) {
        final AlbumSummary allAlbum = new AlbumSummary();
        allAlbum.setName("ALL");
        allAlbum.setPath("相册");
        while (cursor.moveToNext()) {
            Photo photo = parsePhoto(cursor);
            if (photo == null) {
                continue;
            }
            allAlbum.getPhotos().add(photo);
        }
        ArrayList<AlbumSummary> list = new ArrayList<>();
        list.add(allAlbum);
        return list;
    }

    /**
     * 从游标构建相册数据
     */
    @NonNull
    private ArrayList<AlbumSummary> buildAlbums(Cursor cursor, LongSparseArray<String> videoThumbs, LongSparseArray<String> imageThumbs) {
        ArrayList<AlbumSummary> albums = new ArrayList<>();
        // A closed or empty cursor yields an empty list, without even the "ALL" album.
        if (cursor.isClosed() || !cursor.moveToFirst()) {
            return albums;
        }
        AlbumSummary allAlbum = new AlbumSummary();
        allAlbum.setName("ALL");
        allAlbum.setPath("相册");
        AlbumSummary videoAlbum = new AlbumSummary();
        videoAlbum.setName("视频");
        videoAlbum.setPath("视频");
        // The "ALL" album is pinned at index 0. The video album, if there is one, is inserted at
        // index 1 after the loop, and bucket albums follow in the order their first photo appears.
        albums.add(0, allAlbum);

        // A continue inside this do-while still evaluates moveToNext, so rows rejected by
        // parsePhotoWithThumb are skipped without stalling the loop.
        do {
            Photo photo = parsePhotoWithThumb(cursor, videoThumbs, imageThumbs);
            if (photo == null) {
                continue;
            }
            AlbumSummary album = new AlbumSummary();
            album.setName(photo.bucketId);
            album.setPath(photo.bucketName);
            // Finding an existing bucket relies on AlbumSummary's equals, checked against a probe
            // album built from bucketId and bucketName. The first photo seen in a bucket sets the
            // bucket's cover (its thumbnail if present, else its file path) and its dateTaken.
            if (albums.contains(album)) {
                albums.get(albums.indexOf(album)).getPhotos().add(photo);
            } else {
                album.setCoverPath(TextUtils.isEmpty(photo.thumbPath) ? photo.path : photo.thumbPath);
                album.getPhotos().add(photo);
                album.setDateTaken(photo.dateAdded);
                albums.add(album);
            }
            if (photo.type == 2) {
                videoAlbum.getPhotos().add(photo);
            }
            allAlbum.getPhotos().add(photo);
        } while (cursor.moveToNext());
        // Once the cursor is closed here, the isClosed check above makes any later call return an
        // empty list.
        cursor.close();

        if (!videoAlbum.getPhotos().isEmpty()) {
            videoAlbum.updateCover();
            albums.add(1, videoAlbum);
        }
        // Covers for the video and "ALL" albums are computed only after all their photos have been
        // added.
        allAlbum.updateCover();
        return albums;
    }

    /**
     * 转化游标到一个Photo
     */
    private Photo parsePhoto(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // 是否是图片
        String mime = CursorUtils.getString(cursor, "mime_type");
        boolean isImg = Photo.isImage(mime);
        boolean isVideo = Photo.isVideo(mime);
        boolean isGif = Photo.isGif(mime);

        // Keeps images and videos, and a GIF passes only when videoInfo.showFilter is true. Rows
        // without a _data path are rejected. Type 1 marks an image and type 2 a video; buildAlbums
        // uses the type to fill the video album, and parsePhotoWithThumb uses it to choose which
        // columns to read.
        if ((isImg && (!isGif || videoInfo.showFilter)) || isVideo) {
            String filePath = CursorUtils.getString(cursor, "_data");
            if (StringUtils.isEmpty(filePath)) {
                return null;
            }
            // 保存数据
            Photo photo = new Photo();
            photo.id = CursorUtils.getLong(cursor, "_id");

            photo.path = filePath;
            photo.previewPath = filePath;
            photo.mimeType = mime;
            if (isImg) {
                photo.type = 1;
            } else {
                photo.type = 2;
            }
            return photo;
        }
        return null;
    }

    /**
     * Full parse for the second pass, adding the checks and fields the fast pass skips. A missing
     * or zero-length file drops the row.
     */
    private Photo parsePhotoWithThumb(Cursor cursor, LongSparseArray<String> videoThumbs, LongSparseArray<String> imageThumbs) {
        Photo photo = parsePhoto(cursor);
        if (photo == null) {
            return null;
        }
        File file = new File(photo.path);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }

        if (photo.type == 1) {
            int width = CursorUtils.getInt(cursor, "width");
            int height = CursorUtils.getInt(cursor, "height");
            // When the media store has no size, only the bounds are decoded (inJustDecodeBounds),
            // so no pixel memory is allocated. If decoding fails, BitmapFactory leaves outWidth
            // and outHeight at -1, and isLongImage treats that as not long.
            if (width <= 0 || height <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.path, options);
                width = options.outWidth;
                height = options.outHeight;
            }

            // 长图的检查
            photo.width = width;
            photo.height = height;
            photo.longImage = isLongImage(width, height);
            if (imageThumbs != null) {
                // Looks up the thumbnail by media id in the map from queryImageThumbs. With no
                // entry, thumbPath stays null and buildAlbums uses the file path as the cover
                // instead.
                photo.thumbPath = imageThumbs.get((int) photo.id);
            }
        } else {
            // 时长
            photo.duration = CursorUtils.getLong(cursor, "duration");
            if (videoThumbs != null) {
                photo.thumbPath = videoThumbs.get((int) photo.id);
            }
        }

        photo.size = CursorUtils.getLong(cursor, "_size");
        photo.dateAdded = CursorUtils.getLong(cursor, "date_added");

        // build album
        photo.bucketId = CursorUtils.getString(cursor, "bucket_id");
        photo.bucketName = CursorUtils.getString(cursor, "bucket_display_name");

        return photo;
    }

    // 获取视频缩略图的cursor
    private LongSparseArray<String> queryVideoThumbs() {
        // Maps each video id to its thumbnail path, keeping only files that exist and are
        // non-empty. A collected context or a null query result gives an empty map, and parsing
        // goes on without video thumbnails.
        final LongSparseArray<String> videoThumbs = new LongSparseArray<>();
        final Context context = this.contextRef.get();
        if (context == null) {
            return videoThumbs;
        }
        final Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        final String[] thumbColumns = new String[]{
                MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA
        };
        Cursor cursor = context.getContentResolver()
                .query(uri, thumbColumns, null, null, null);
        if (cursor == null) {
            return videoThumbs;
        }
        while (cursor.moveToNext()) {
            long id = CursorUtils.getLong(cursor, MediaStore.Video.Thumbnails.VIDEO_ID);
            String data = CursorUtils.getString(cursor, MediaStore.Video.Thumbnails.DATA);
            if (TextUtils.isEmpty(data)) {
                continue;
            }
            File file = new File(data);
            if (file.exists() && file.length() > 0) {
                videoThumbs.put(id, data);
            }
        }
        cursor.close();
        return videoThumbs;
    }

    /**
     * Works the same way as queryVideoThumbs, but for image thumbnails keyed by image id.
     */
    private LongSparseArray<String> queryImageThumbs() {
        final LongSparseArray<String> list = new LongSparseArray<>();
        final Context context = this.contextRef.get();
        if (context == null) {
            return list;
        }
        final Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        final String[] thumbColumns = new String[]{
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        Cursor cursor = context.getContentResolver()
                .query(uri, thumbColumns, null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            long id = CursorUtils.getLong(cursor, MediaStore.Images.Thumbnails.IMAGE_ID);
            String data = CursorUtils.getString(cursor, MediaStore.Images.Thumbnails.DATA);
            if (TextUtils.isEmpty(data)) {
                continue;
            }
            File file = new File(data);
            if (file.exists() && file.length() > 0) {
                list.put(id, data);
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Forwards the reset only while both the activity and the callback are still alive.
        final Context context = contextRef.get();
        final AlbumCallback callback = callbackRef.get();
        if (context == null || callback == null) {
            return;
        }
        callback.onReset();
    }

    /**
     * Destroys the loader and clears the callback. A parse still running completes, but the
     * null-callback checks drop its results.
     */
    public void release() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbackRef.clear();
    }

    /**
     * initLoader reuses an existing loader with this id if there is one; otherwise it calls
     * onCreateLoader.
     */
    public void load() {
        if (loaderManager != null) {
            loaderManager.initLoader(LOADER_ID, null, this);
        }
    }

    public interface AlbumCallback {
        /**
         * isLast is false for the quick "ALL"-only list and true for the full list. A null list
         * means a missing cursor or a parse error.
         */
        void onAlbumsLoaded(List<AlbumSummary> albums, boolean isLast);

        void onReset();
    }

    /**
     * An image counts as long when its longer side is more than 3.1 times and less than 60 times
     * the shorter side. For example, 1080x4000 gives 3.70 and is long, 1080x3240 gives 3.0 and is
     * not, and 100x7000 gives 70 and is not. A zero side returns false.
     */
    private static boolean isLongImage(int width, int height) {
        if (height == 0 || width == 0) {
            return false;
        } else if ((float) height / width > 3.1f && (float) height / width < 60) {
            return true;
        } else if ((float) width / height > 3.1f && (float) width / height < 60) {
            return true;
        }
        return false;
    }
}
