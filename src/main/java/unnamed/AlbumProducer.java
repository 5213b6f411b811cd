/*
 * Scans the device's image library for JPEG and PNG files and turns each image not yet recorded in
 * the album table into a FrameData task on the shared deque, then queues deletion tasks for
 * recorded ids that have left the library. A run loads the known ids once and walks MediaStore
 * rows newest first. Each new row has its bitmap decoded into a four-byte-per-pixel frame with
 * detection parameters, and progress goes to the listener. The ClusterConsumer reading the same
 * deque relies on producerFinished, which is set only after the last deletion task and only when
 * the cursor was read to its end.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorviria.cluster.ClusterControl;
import com.dorviria.scan.utils.BitmapUtils;
import com.dorviria.scan.utils.DataUtils;
import com.dorviria.scan.utils.ScanDebugLog;
import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class AlbumProducer extends ClusterWorker {

    /**
     * Three placeholders joined by "or", bound in order to MIME_TYPES, so a row matches when its
     * MIME type is any one of the three listed.
     */
    private static final String MIME_SELECTION = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    private static final String[] MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/jpg"};
    /**
     * 7 × 24 × 60 × 60 = 604800 seconds.
     */
    private static final long ONE_WEEK_SECOND = 7 * 24 * 60 * 60;

    public static final String SCAN_FINISHED_KEY = "album_scan_finished";

    /**
     * Ids already recorded in the album table. They are loaded only when this list is null or
     * empty, and each new id is appended during the scan, so a later run on the same instance
     * skips it without reading the table again.
     */
    private List<Integer> scannedIds;
    private int scannedCount = 0;
    /**
     * Static, so it is taken once when the class loads rather than at the start of each run; every
     * recency test compares against that moment.
     */
    private static final long scanStartSecond = System.currentTimeMillis() / 1000L;

    public AlbumProducer(ClusterControl engine, LinkedBlockingDeque<FrameData> frameDatas) {
        super(engine, frameDatas);
    }

    /**
     * Clears producerFinished before the new run's thread starts, and only here: the consumer
     * resumed after this then waits for this run to set it again.
     */
    @Override
    public void resume() {
        if (isPaused()) {
            producerFinished = false;
        }
        super.resume();
    }

    @Override
    public void run() {
        super.run();
        Context mContext = engine.getContext();
        // Without a context there is no resolver to query, so the run ends and clears hasRun so it
        // can be started again.
        if (mContext == null) {
            this.hasRun = false;
            return;
        }
        producerFinished = false;

        if (scannedIds == null || scannedIds.isEmpty()) {
            scannedIds = DbManager.getInstance().getAlbumTable().findAllImgIds();
            if (scannedIds != null) {
                scannedCount = scannedIds.size();
                ScanDebugLog.logError("insert scanned imgssss size :::" + scannedCount);
            } else {
                scannedIds = new ArrayList<>();
            }
        }

        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, PROJECTION, MIME_SELECTION, MIME_TYPES, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            this.hasRun = false;
            return;
        }
        int count = cursor.getCount();

        int imageId;
        ImageInfo imageInfo;
        long takeTime = 0L;
        int totalCount = 0;
        String thumbPath;



        ScanDebugLog.logError("photo count:::" + count);
        engine.setTotalCount(count);
        // Ids left in the table for images that are gone can push the stored count past the
        // library size. For example, 120 recorded ids against 100 images reports 100 scanned.
        scannedCount = scannedCount <= count ? scannedCount : count;
        if (listener != null){
            listener.process(count, scannedCount);
        }
        // Ends on pause or when the rows run out. A pause leaves the cursor on the last row
        // handled, which the emptiness check below relies on.
        while (true) {
            if (isPaused()) {
                break;
            }
            if (cursor.moveToNext()) {
                imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // Recorded ids produce no task and no progress step; only unseen ids are counted,
                // recorded and decoded.
                if(scannedIds == null || !scannedIds.contains(imageId)) {//这个是正常扫描
                    scannedCount++;
                    scannedCount = scannedCount <= count ? scannedCount : count;
                    if (listener != null){
                        ScanDebugLog.logError("scanned process ==" + scannedCount);
                        listener.process(count, scannedCount);
                    }
                    scannedIds.add(imageId);

                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    takeTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String modifyTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

                    thumbPath = loadThumbnailPath(mContext, imageId);
                    // An empty orientation string is treated as 0 degrees.
                    imageInfo = new ImageInfo(imageId, path, thumbPath, String.valueOf(takeTime), modifyTime,
                            TextUtils.isEmpty(orientation) ? 0 : Integer.valueOf(orientation));

                    ScanDebugLog.markPoint("decodeBitmap");
                    // The second argument is true when the image was added within a week before
                    // scanStartSecond. For example, an image added 3 days earlier gives 259200 <
                    // 604800, so true.
                    FrameData task = buildScanTask(imageInfo, scanStartSecond - takeTime < ONE_WEEK_SECOND);
                    ScanDebugLog.logElapsed("decodeBitmap");
                    if (task != null) {
                        // The consumer uses frameIndex as the image id when it records the image
                        // in, or removes it from, the album table.
                        task.frameIndex =imageId;
                        totalCount++;
                        enqueue(task);
                        ScanDebugLog.logError("speed_compare_product", "normal___path:" + (task.face ==null ? "null" : task.face.path)+",i=="+totalCount);
                    }
                }
            } else {
                break;
            }
        }

        ScanDebugLog.logError("new task size::" + totalCount + ",isPause::" + isPaused());
        // True only when no row follows the current position, meaning the loop read every row
        // rather than stopping on a pause.
        final boolean isEmpty = !cursor.moveToNext();

        // Starts from every known id, including those just added, and strikes out each id still
        // present in the library, so only ids of removed images remain.
        List<Integer> needDelete = new ArrayList<>(scannedIds);
        if(cursor.moveToFirst()){
            // The Integer cast makes remove() delete by value; with a plain int it would remove by
            // list index.
            needDelete.remove((Integer)cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        while (cursor.moveToNext()) {
            needDelete.remove((Integer)cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        if (listener != null) listener.process(count,scannedCount);
        //处理需要删除的数据
        int delete = 0;
        if (!needDelete.isEmpty()) {
            FrameData task;
            for (int id : needDelete) {
                // A deletion task has hasFeature set and no frame, so the consumer only adds its
                // id to the list of images to delete.
                task = new FrameData();
                task.hasFeature = true;
                task.frameIndex = id;
                delete ++;
                enqueue(task);
                ScanDebugLog.logError("speed_compare_product", "deleted___path:" + (task.face ==null ? "null" : task.face.path)+",i=="+delete);
            }
        }

        ScanDebugLog.logError("delete count:::" + delete + "\nmClusterProcessListener:::" + listener + "\n,produce task is finished ");
        DataUtils.closeCursor(cursor);
        // Set only after every deletion task is queued. The consumer stops on an empty queue with
        // producerFinished set, so earlier setting could drop deletions.
        producerFinished = isEmpty;
        // pause() is called before hasRun is cleared, so a fresh start finds the worker paused,
        // and resume() can clear producerFinished again.
        pause();
        this.hasRun = false;
    }

    /**
     * Returns the data path of the first thumbnail row for the image id, or null when the query
     * fails or finds none; the cursor is closed either way.
     */
    private String loadThumbnailPath(Context mContext, int origId) {
        String imagePath = null;
        Cursor thumbCursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{origId + ""}, null);
        if (thumbCursor != null) {
            if (thumbCursor.moveToFirst()) {
                imagePath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            }
            thumbCursor.close();
        }
        return imagePath;
    }


    /**
     * Every failure path still returns a task, marked isTracked and without a frame, so the
     * consumer can count the image and send its id for deletion. Success yields a frame and video
     * parameters.
     */
    private FrameData buildScanTask(ImageInfo imageInfo, boolean hasFace) {
        FrameData task = new FrameData();
        if (imageInfo == null) {
            task.isTracked = true;
            return task;
        }
        task.face = imageInfo;
        task.hasFace = hasFace;

        Bitmap bitmap = ClusterUtils.decodeBitmap(imageInfo);
        if (bitmap == null) {
            task.isTracked = true;
            return task;
        }
        MMFrame frame = toMMFrame(bitmap);
        // The frame holds its own byte array from toBgraBytes, and the bitmap is not touched after
        // this call.
        bitmap.recycle();
        if (frame == null) {
            task.isTracked =true;
            return task;
        }
        task.frame = frame;
        task.videoParams = buildVideoParams(imageInfo.rotationDegree);
        return task;
    }

    /**
     * step_ is the length of one row in bytes at four bytes per pixel. For example, a
     * 1000-pixel-wide bitmap gives step_ 4000. Returns null if the byte conversion fails.
     */
    private MMFrame toMMFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        MMFrame frame = new MMFrame();
        frame.width_ = bitmap.getWidth();
        frame.height_ = bitmap.getHeight();
        frame.format_ = 4;
        frame.step_ = bitmap.getWidth() * 4;

        byte[] bgraByteArray = BitmapUtils.toBgraBytes(bitmap);
        if (bgraByteArray == null) {
            return null;
        }
        frame.data_ptr_ = bgraByteArray;
        frame.data_len_ = bgraByteArray.length;
        return frame;
    }

    /**
     * rotate_degree_ is first set to 0 and then overwritten with the image's orientation before
     * returning.
     */
    private VideoParams buildVideoParams(int degree) {

        VideoParams videoParam = new VideoParams();
        videoParam.max_faces_ = 200;
        videoParam.rotate_degree_ = 0;
        videoParam.restore_degree_ = 0;
        videoParam.fliped_show_ = false;
        videoParam.detect_single_frame_ = true;
        videoParam.save_features_ = true;

        videoParam.use_npd_ = true;
        videoParam.use_mix_ = false;

        videoParam.debug_on_ = false;
        videoParam.feature_strict_ = false;

        videoParam.pose_estimation_type_ = 1;
        //检测人脸的特征版本
        videoParam.save_features_version_ = 1597463022;
        videoParam.do_facedect_corp_center_ = false;

        videoParam.rotate_degree_ = degree;
        return videoParam;
    }
}
