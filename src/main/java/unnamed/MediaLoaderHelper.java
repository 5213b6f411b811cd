/*
 * Drives the framework LoaderManager of an Activity to query MediaStore and turn cursor rows into
 * album, folder and list beans for listener interfaces. Each load or restart method registers one
 * LoaderCallbacks class under a fixed loader id. The callbacks create the cursor loader in
 * onCreateLoader, then in onLoadFinished walk the cursor once, building folders or a flat list and
 * handing them to the listener. initLoader reuses a loader that already exists under that id,
 * restartLoader replaces it, and each destroy method removes a loader by id and ignores any
 * exception. The two video-album restart methods share one id, so they replace each other.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.MediaBean;
import com.talvetra.framework.image.bean.PhotoFolder;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.framework.image.bean.VideoFolder;
import com.talvetra.wwutil.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoaderHelper {

    /**
     * Loader ids are only unique within one Activity's LoaderManager; each id below is tied to one
     * callbacks class, except LOADER_ID_VIDEO_ALBUMS, which both video-album restart methods use.
     */
    public static final int LOADER_ID_GIF_ALBUMS = 110;
    public static final int LOADER_ID_VIDEO_ALBUMS = 111;
    public static final int LOADER_ID_LIMITED_ALBUMS = 112;

    public static final int LOADER_ID_IMAGE_LIST = 113;//获取最近拍摄的图片
    public static final int LOADER_ID_VIDEO_LIST = 114;//获取最近拍摄的视频
    public static final int LOADER_ID_MIXED_MEDIA = 115;//获取所有照片和视频

    public static final int LOADER_ID_DEFAULT = 0;

    /**
     * Boolean read from the loader args by GifAlbumCallbacks and passed to ImageLoader; it
     * defaults to false when the args are null or lack the key.
     */
    public static final String KEY_GIF_ENABLE = "key_gif_enable";
    /**
     * Int read from the loader args by AllPhotosAlbumCallbacks and passed to ScreenshotLoader;
     * Bundle.getInt gives 0 when the key is absent.
     */
    public static final String KEY_LIMIT_NUMBER = "key_limit_number";


    /**
     * Uses initLoader, so while a loader with this id exists it is reused and the media query is
     * not run again.
     */
    public static void loadMixedMedia(@NonNull Activity activity, Bundle args, MixedMediaListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        loaderManager.initLoader(LOADER_ID_MIXED_MEDIA, args, new MixedMediaCallbacks(activity, listener));
    }

    /**
     * Exceptions from destroyLoader are swallowed here, as in the other destroy methods, so these
     * can be called during teardown without a try block at the call site.
     */
    public static void destroyMixedMedia(Activity activity){
        try{
            activity.getLoaderManager().destroyLoader(LOADER_ID_MIXED_MEDIA);
        }catch (Exception e){
        }

    }

    /**
     * restartLoader drops any loader under this id and builds a new one, so a changed
     * KEY_GIF_ENABLE value in args takes effect.
     */
    public static void restartGifAlbums(Activity activity, Bundle args, AlbumsListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        loaderManager.restartLoader(LOADER_ID_GIF_ALBUMS, args, new GifAlbumCallbacks(activity, listener));
    }

    /**
     * args must be non-null, because AllPhotosAlbumCallbacks reads KEY_LIMIT_NUMBER from the
     * bundle without a null check.
     */
    public static void loadLimitedAlbums(Activity activity, Bundle args,AlbumsListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        loaderManager.initLoader(LOADER_ID_LIMITED_ALBUMS, args, new AllPhotosAlbumCallbacks(activity, listener));
    }

    /**
     * Does nothing when a loader with this id already exists, so only the first call's listener
     * receives results until destroyImageList removes the loader.
     */
    public static void loadImageList(Activity activity, Bundle args,PhotoListListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        Loader<?> tempLoader = loaderManager.getLoader(LOADER_ID_IMAGE_LIST);
        if(tempLoader != null){
            return;
        }

        // The RecentImageCursorLoader is built here and handed to ImageListCallbacks, which
        // returns it from onCreateLoader; results are tagged MODE_REMOTE.
        loaderManager.initLoader(LOADER_ID_IMAGE_LIST, args, new ImageListCallbacks(listener, new RecentImageCursorLoader(activity), PhotoListListener.MODE_REMOTE));

    }

    /**
     * Same single-instance guard as loadImageList, but it uses RecentVideoLoader and tags results
     * MODE_LOCAL.
     */
    public static void loadVideoList(Activity activity, Bundle args,PhotoListListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        Loader<?> tempLoader = loaderManager.getLoader(LOADER_ID_VIDEO_LIST);
        if(tempLoader != null){
            return;
        }
        loaderManager.initLoader(LOADER_ID_VIDEO_LIST, args, new ImageListCallbacks(listener, new RecentVideoLoader(activity), PhotoListListener.MODE_LOCAL));

    }

    public static void destroyImageList(Activity activity){
        try{
            activity.getLoaderManager().destroyLoader(LOADER_ID_IMAGE_LIST);
        }catch (Exception e){
        }
    }

    public static void destroyVideoList(Activity activity){
        try{
            activity.getLoaderManager().destroyLoader(LOADER_ID_VIDEO_LIST);

        }catch (Exception e){
        }
    }

    public static void destroyLimitedAlbums(Activity activity){

        try{
            activity.getLoaderManager().destroyLoader(LOADER_ID_LIMITED_ALBUMS);
        }catch (Exception e){
        }
    }

    /**
     * Generic form of the destroy methods above, for any loader id, with exceptions ignored in the
     * same way.
     */
    public static void destroyLoader(Activity activity, int loaderId){
        try{
            activity.getLoaderManager().destroyLoader(loaderId);
        }catch (Exception e){
        }
    }

    /**
     * Video albums with no filter: VideoAlbumCallbacks keeps every row.
     */
    public static void restartVideoAlbums(Activity activity, Bundle args, VideoAlbumsListener listener){
        LoaderManager loaderManager = activity.getLoaderManager();
        loaderManager.restartLoader(LOADER_ID_VIDEO_ALBUMS, args, new VideoAlbumCallbacks(activity, listener));
    }

    /**
     * Shares LOADER_ID_VIDEO_ALBUMS with restartVideoAlbums, so whichever is called last replaces
     * the other's loader; filter rejects videos before they are grouped into folders.
     */
    public static void restartFilteredVideoAlbums(Activity activity, Bundle args, VideoAlbumsListener listener, VideoFilter videoFilter){
        LoaderManager loaderManager = activity.getLoaderManager();
        loaderManager.restartLoader(LOADER_ID_VIDEO_ALBUMS, args, new VideoAlbumCallbacks(activity, listener, videoFilter));
    }

    public static void destroyVideoAlbums(Activity activity){
        try{
            activity.getLoaderManager().destroyLoader(LOADER_ID_VIDEO_ALBUMS);
        }catch (Exception e){
        }

    }


    /**
     * For both album callbacks, the list starts with a combined all-images folder (bucket id
     * "ALL") followed by one folder per MediaStore bucket.
     */
    public static interface AlbumsListener{
        void onAlbumsLoaded(List<PhotoFolder> folders);
    }

    public static interface VideoAlbumsListener{
        void onVideoAlbumsLoaded(List<VideoFolder> folders);
    }

    /**
     * The mode tells a listener which query produced the list: MODE_REMOTE comes from
     * loadImageList and MODE_LOCAL from loadVideoList.
     */
    public static interface PhotoListListener{

        public static final int MODE_LOCAL = 1;
        public static final int MODE_REMOTE = 2;

        void onPhotosLoaded(List<MediaBean> mediaList, int mode);
    }

    /**
     * The first list holds a single folder with every kept photo and video; the second holds only
     * the non-video items.
     */
    public static interface MixedMediaListener{
        void onMixedMediaLoaded(List<PhotoFolder> photoFoldersAndVideoFolders, List<Photo> videoAndPhotos);
    }

    /**
     * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it
     * to Cursor.
     */
    static class MixedMediaCallbacks implements LoaderManager.LoaderCallbacks {

        private Context context;
        private MixedMediaListener listener;

        public MixedMediaCallbacks(Context context, MixedMediaListener listener){
            this.context = context;
            this.listener = listener;
        }

        /**
         * The bundle is ignored; MediaFileLoader decides what is queried.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new MediaFileLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            buildMixedMedia(loader, (Cursor) data);
        }

        /**
         * A null cursor returns without calling the listener. Rows with an empty path, a GIF MIME
         * type or a non-positive size are skipped. Width, height and duration are read for every
         * kept row.
         */
        public void buildMixedMedia(Loader<Cursor> loader, Cursor data){
            if(data == null){
                return;
            }

            List<PhotoFolder> photoFolders = new ArrayList<>();
            List<Photo> photos = new ArrayList<>();
            PhotoFolder allVideoAndImagedFolder = new PhotoFolder();
            allVideoAndImagedFolder.setFolderPath("所有图片和视频");
            allVideoAndImagedFolder.setBucketId("ALL");

            // Only the combined folder is ever added, so photoFolders always has exactly one
            // element here.
            photoFolders.add(0, allVideoAndImagedFolder);

            while(data.moveToNext()){

                int photoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String photoFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                if(StringUtils.isEmpty(photoFullPath)){
                    continue;
                }

                String type = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                if(TextUtils.equals(type, "image/gif")){
                    continue;
                }
                int size = data.getInt(data.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                if(size <= 0){
                    continue;
                }

                int imageWidth = data.getInt(data.getColumnIndex(MediaStore.Files.FileColumns.WIDTH));
                int imageHeight = data.getInt(data.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT));
                long duration = data.getLong(data.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
                Photo photo = new Photo(photoId, photoFullPath);
                photo.mimeType = type;
                photo.size = size;
                photo.duration = duration;

                // Only images get missing dimensions filled in. inJustDecodeBounds reads just the
                // header, without decoding pixels, and BitmapFactory reports -1 for both sides
                // when decoding fails. Videos keep the cursor's width and height.
                if(!Photo.isVideo(photo.mimeType)){//非视频：补全宽高并加入图片列表

                    if(imageWidth <=0 || imageHeight <= 0){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photoFullPath, options);
                        imageWidth = options.outWidth;
                        imageHeight = options.outHeight;
                    }
                    photos.add(photo);
                }


                // mark very tall or very wide images
                try{
                    // A zero side marks the item as not long and avoids a float division by zero.
                    // For example, 1080×4000 gives 4000/1080 ≈ 3.70, which is above 3.1, so it is
                    // long. 1000×3100 gives exactly 3.1 and is not long. A ratio of 60 or more is
                    // also not long, and in that case, or when neither ratio qualifies, longImage
                    // keeps whatever value Photo already held.
                    if(imageHeight == 0 || imageWidth == 0){
                        photo.longImage = false;
                    }else{
                        float rate = imageHeight / (float)imageWidth;
                        if(rate > 3.1f && rate < 60f){

                            photo.longImage = true;
                        }else{
                            rate = imageWidth / (float)imageHeight;
                            if( rate > 3.1f && rate < 60f){
                                photo.longImage = true;
                            }
                        }
                    }
                }catch (Exception e){
                    LogUtils.logException(e);
                    photo.longImage = false;
                }


                // Every kept row, video or image, goes into the combined folder, while the photos
                // list gets only non-video rows.
                allVideoAndImagedFolder.getPhotos().add(photo);


            }



            // Without a listener the built lists are simply dropped.
            if(listener != null){
                listener.onMixedMediaLoaded(photoFolders, photos);
            }

        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Builds image albums from ImageLoader, which is asked to include GIFs or not according to
     * KEY_GIF_ENABLE.
     */
    static class GifAlbumCallbacks implements LoaderManager.LoaderCallbacks{

        private Context context;
        private AlbumsListener listener;

        public GifAlbumCallbacks(Context context, AlbumsListener listener){
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            boolean isGifEnable = false;
            if(bundle != null){
                isGifEnable = bundle.getBoolean(KEY_GIF_ENABLE, false);
            }

            return new ImageLoader(context, isGifEnable);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            buildGifAlbums(loader, (Cursor) data);
        }

        /**
         * Groups image rows into one PhotoFolder per bucket behind a leading all-images folder.
         * Missing dimensions are read from the file header, and missing sizes from the file
         * length. Rows with an empty path or still no size are dropped, and very tall or wide
         * images are marked long.
         */
        public void buildGifAlbums(Loader<Cursor> loader, Cursor data){
            if(data == null){
                return;
            }

            List<PhotoFolder> photoFolders = new ArrayList<>();
            PhotoFolder allImageFolder = new PhotoFolder();
            allImageFolder.setFolderPath("所有图片");
            allImageFolder.setBucketId("ALL");
            while(data.moveToNext()){
                int photoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
                String folderFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String photoFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String type = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                int imageWidth = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
                int imageHeight = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));

                // The header probe runs before the empty-path check below, so it can run for a row
                // that is then skipped.
                if(imageWidth <=0 || imageHeight <= 0){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoFullPath, options);
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                }

                if(StringUtils.isEmpty(photoFullPath)){
                    continue;
                }
                int size = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // A non-positive MediaStore size falls back to File.length, which returns 0 for a
                // missing file, so such rows are skipped. If reading the length throws, the error
                // is logged and the row is kept with its original size.
                if(size <= 0){

                    try {
                        size = (int) new File(photoFullPath).length();
                        if (size <= 0) {
                            continue;
                        }
                    }catch (Exception e){
                        LogUtils.logException(e);
                    }

                }
                // A fresh folder is built for each row as a lookup key. contains and indexOf
                // compare it through PhotoFolder.equals while only its bucket id and display name
                // are set.
                PhotoFolder photoFolder = new PhotoFolder();
                photoFolder.setBucketId(bucketId);
                photoFolder.setFolderPath(folderFullPath);

                Photo photo = new Photo(photoId, photoFullPath);
                photo.mimeType = type;
                photo.size = size;

                // mark very tall or very wide images
                try{
                    if(imageHeight == 0 || imageWidth == 0){
                        photo.longImage = false;
                    }else{
                        float rate = imageHeight / (float)imageWidth;
                        if(rate > 3.1f && rate < 60f){

                            photo.longImage = true;
                        }else{
                            rate = imageWidth / (float)imageHeight;
                            if( rate > 3.1f && rate < 60f){
                                photo.longImage = true;
                            }
                        }
                    }
                }catch (Exception e){
                    LogUtils.logException(e);
                    photo.longImage = false;
                }


                // The first row seen for a bucket supplies that folder's cover path and
                // lastModified (its DATE_ADDED); later rows of the bucket are only appended.
                if(!photoFolders.contains(photoFolder)) {
                    photoFolder.setCoverPath(photoFullPath);
                    photoFolder.getPhotos().add(photo);
                    photoFolder.setLastModified(data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));
                    photoFolders.add(photoFolder);
                } else {
                    photoFolders.get(photoFolders.indexOf(photoFolder)).getPhotos().add(photo);
                }
                // Every kept photo is also added to the combined folder, so it holds the union of
                // all buckets in cursor order.
                allImageFolder.getPhotos().add(photo);

            }

            // The combined folder's cover is its first photo path, and it is left unset when no
            // photos were kept.
            if(allImageFolder.getPhotoPaths().size() > 0){
                allImageFolder.setCoverPath(allImageFolder.getPhotoPaths().get(0));
            }

            // The combined folder is inserted first even when empty, so a non-null cursor always
            // yields at least one folder.
            photoFolders.add(0, allImageFolder);

            if(listener != null){
                listener.onAlbumsLoaded(photoFolders);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Builds albums from ScreenshotLoader with the same bucket grouping as GifAlbumCallbacks. It
     * does no dimension probe, no long-image marking and no file-length fallback, but it records
     * each photo's dateAdded.
     */
    static class AllPhotosAlbumCallbacks implements LoaderManager.LoaderCallbacks{

        private Context context;
        private AlbumsListener listener;

        public AllPhotosAlbumCallbacks(Context context, AlbumsListener listener){
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

            // Throws NullPointerException when the loader was started with null args; a missing
            // key gives a limit of 0.
            int bondary = bundle.getInt(KEY_LIMIT_NUMBER);
            return new ScreenshotLoader(context, bondary);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            buildAllPhotosAlbums(loader, (Cursor) data);
        }

        public void buildAllPhotosAlbums(Loader<Cursor> loader, Cursor data){
            if(data == null){
                return;
            }

            List<PhotoFolder> photoFolders = new ArrayList<>();
            PhotoFolder allImageFolder = new PhotoFolder();
            allImageFolder.setFolderPath("所有图片");
            allImageFolder.setBucketId("ALL");
            while(data.moveToNext()){
                int photoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
                String folderFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String photoFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String type = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                int size = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // Unlike the GIF albums, rows with a non-positive size are dropped at once,
                // without checking the file; paths are not checked for emptiness.
                if(size <= 0){
                    continue;
                }


                PhotoFolder photoFolder = new PhotoFolder();
                photoFolder.setBucketId(bucketId);
                photoFolder.setFolderPath(folderFullPath);

                Photo photo = new Photo(photoId, photoFullPath);
                photo.mimeType = type;
                photo.size = size;

                photo.dateAdded = data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));


                // As in buildGifAlbums, the first row of each bucket sets the folder's cover and
                // lastModified, and later rows are appended to the folder already in the list.
                if(!photoFolders.contains(photoFolder)) {
                    photoFolder.setCoverPath(photoFullPath);
                    photoFolder.getPhotos().add(photo);
                    photoFolder.setLastModified(data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));
                    photoFolders.add(photoFolder);
                } else {
                    photoFolders.get(photoFolders.indexOf(photoFolder)).getPhotos().add(photo);
                }
                allImageFolder.getPhotos().add(photo);

            }

            if(allImageFolder.getPhotoPaths().size() > 0){
                allImageFolder.setCoverPath(allImageFolder.getPhotoPaths().get(0));
            }

            // The all-images folder goes first, even when no rows were kept.
            photoFolders.add(0, allImageFolder);

            if(listener != null){
                listener.onAlbumsLoaded(photoFolders);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Builds one VideoFolder per bucket from VideoLoader rows, optionally thinned by a
     * VideoFilter.
     */
    static class VideoAlbumCallbacks implements LoaderManager.LoaderCallbacks {

        private Context context;
        private VideoAlbumsListener listener;
        private VideoFilter filter;

        /**
         * A null filter means every video is accepted.
         */
        public VideoAlbumCallbacks(Context context, VideoAlbumsListener listener){
            this(context, listener, null);
        }

        public VideoAlbumCallbacks(Context context, VideoAlbumsListener listener, VideoFilter videoFilter){
            this.context = context;
            this.listener = listener;
            this.filter = videoFilter;
        }

        /**
         * The bundle is ignored; the query is fixed by VideoLoader.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new VideoLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            buildVideoAlbums(loader, (Cursor) data);
        }

        /**
         * A null cursor returns without calling the listener. Folders appear in the order their
         * buckets are first met among accepted videos.
         */
        public void buildVideoAlbums(Loader<Cursor> loader, Cursor data) {
            if (data == null) return;
            List<VideoFolder> videoFolders = new ArrayList<>();
            // Folders are found by bucket id: VideoFolder.equals also compares the cover, which
            // differs from video to video.
            Map<String, VideoFolder> foldersByBucket = new HashMap<>();
            while (data.moveToNext()) {
                int videoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

                int duration = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                int width = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
                int height = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));

                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                String folderFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                String videoFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));


                Video video = new Video(videoId, videoFullPath);
                video.duration = duration;
                video.width = width;
                video.height = height;


                // The filter runs before grouping, so a bucket whose videos are all rejected
                // produces no folder.
                if(filter != null && !filter.accept(video)){//做二次过滤
                    continue;
                }

                // This folder is kept only when its bucket is new; then its media id, cover and
                // date come from the first accepted video of that bucket.
                VideoFolder videoFolder = new VideoFolder();
                videoFolder.setMediaId(videoId);
                videoFolder.setBucketId(bucketId);
                videoFolder.setCoverPath(videoFullPath);

                // For example, rows A (bucket 1), B (bucket 2) and C (bucket 1) give two folders,
                // with bucket 1 holding A and C and using A's cover. HashMap accepts a null key,
                // so rows without a bucket id also share one folder.
                if (!foldersByBucket.containsKey(bucketId)) {

                    foldersByBucket.put(bucketId, videoFolder);
                    videoFolder.setBucketName(folderFullPath);
                    videoFolder.getVideos().add(video);
                    videoFolder.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)));
                    videoFolders.add(videoFolder);
                } else {
                    foldersByBucket.get(bucketId).getVideos().add(video);
                }

            }
            // The listener receives only per-bucket folders; unlike the photo albums, no combined
            // folder is added.
            if(listener != null){
                listener.onVideoAlbumsLoaded(videoFolders);
            }
        }


        @Override
        public void onLoaderReset(Loader loader) {

        }


    }

    /**
     * Wraps a CursorLoader built by the caller and returns it from onCreateLoader, so each
     * instance serves one loader; mode is passed back to the listener unchanged.
     */
    static class ImageListCallbacks implements LoaderManager.LoaderCallbacks{

        private PhotoListListener listener;
        private CursorLoader cursorLoader;
        private int mode;

        public ImageListCallbacks(PhotoListListener listener, CursorLoader cursorLoader, int mode) {
            this.listener = listener;
            this.cursorLoader = cursorLoader;
            this.mode = mode;
        }

        /**
         * The args are ignored, because the loader was configured before it was handed in.
         */
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverImages(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }



        /**
         * Turns rows into a flat MediaBean list in cursor order, skipping rows with a non-positive
         * size. getColumnIndexOrThrow throws IllegalArgumentException if the loader's projection
         * lacks _ID, DATA, MIME_TYPE, DATE_ADDED or SIZE.
         */
        public void deliverImages(Loader<Cursor> loader, Cursor data){
            if(data == null){
                return;
            }

            List<MediaBean> resultMedias = new ArrayList<>();

            while(data.moveToNext()){
                int photoId = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

                String photoFullPath = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                String type = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                long addedDate = data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));

                int size = data.getInt(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                if(size <= 0){
                    continue;
                }

                MediaBean mediaBean = new MediaBean(photoId, photoFullPath);
                mediaBean.setMimeType(type);

                mediaBean.setSize(size);
                mediaBean.setDateAdded(addedDate);

                resultMedias.add(mediaBean);

            }

            // A null cursor, checked above, means the listener is never called, which is different
            // from an empty list.
            if(listener != null){
                listener.onPhotosLoaded(resultMedias, mode);
            }
        }
    }
}
