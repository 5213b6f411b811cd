/*
 * Takes FrameData tasks from the deque that AlbumProducer fills and turns decoded images into
 * stored face records and clusters. For each frame it runs the face scanner, keeps faces that pass
 * the quality and probability checks, and extracts their features. Faces and image ids are
 * buffered and written every 30 images, while recent faces go to the listener on the same
 * interval. Incremental clustering runs once when the scanned count reaches MAX_SCAN_COUNT, then
 * each time 300 new faces pile up past it, and again at the end. Ids of failed or removed images
 * are collected, and deleteNodes strips their faces from the clusters before recomputing
 * representatives. The loop's exit depends on producerFinished from the producer.
 */
package unnamed;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseIntArray;

import com.dorviria.cluster.ClusterControl;
import com.dorviria.scan.app.MAppContext;
import com.dorviria.scan.fun.FaceScanner;
import com.dorviria.scan.fun.FeatureExtractor;
import com.dorviria.scan.utils.DataUtils;
import com.dorviria.scan.utils.ScanDebugLog;
import com.dorviria.scan.utils.FileUtils;
import com.welnotec.SingleFaceInfo;
import com.welnotec.cluster.MomoClusterNode;
import com.welnotec.cluster.MomoFaceCluster;
import com.welnotec.cluster.MomoFaceNode;
import com.welnotec.facescanner.ScannerInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class ClusterConsumer extends ClusterWorker {
    /**
     * Cap on the number of faces fed to one incremental clustering pass: representative faces
     * first, then non-representatives up to the cap.
     */
    public static final int BATCH_SIZE2 = 2000;


    /**
     * Image count at which the first quick clustering runs and quickProcessFinish is sent. Past
     * it, clustering waits for 300 pending faces.
     */
    private static final int MAX_SCAN_COUNT = 500;

    /**
     * Images counted since the last insertFaces; reaching 30 triggers a write.
     */
    private int unsavedCount;
    /**
     * Faces added since the last incrementCluster, which resets it.
     */
    private int pendingFaceCount;
    /**
     * Highest face id handed out; new faces take the next value. reset() sets it to -1 so the next
     * run reloads it from the table.
     */
    private int lastFaceId;
    /**
     * Starts each run at the number of image ids in the album table, so the MAX_SCAN_COUNT checks
     * cover earlier runs too.
     */
    private int scannedCount;

    /**
     * Faces waiting for insertFaces; cleared after each write and by reset().
     */
    private List<FaceRecord> pendingFaces = new LinkedList<>();
    /**
     * Image ids whose faces and album rows deleteNodes removes: failed decodes and images gone
     * from the library.
     */
    private List<Integer> deleteIds = new ArrayList<>();
    private List<Integer> insertIds = new ArrayList<>();
    /**
     * Quality per face id, used to order cluster members. reset() does not clear it, so entries
     * carry across runs.
     */
    private Map<Integer, Float> qualityScores = new HashMap<>();

    public static final String ALBUM_DELETE_KEY = "album_delete";

    public ClusterConsumer(ClusterControl engine, LinkedBlockingDeque<FrameData> deque) {
        super(engine, deque);

    }

    @Override
    public void run() {
        super.run();


        ScanDebugLog.logError("TAG", "clusterConsumer..queryRecentNodes..before");
        // Every known face plus the faces found in this run, passed to notifyRecentProcess.
        List<FaceRecord> scannedFaceNodes = DbManager.getInstance().getFaceTable().findAllBrief();
        ScanDebugLog.logError("TAG", "clusterConsumer..queryRecentNodes..after--" + (scannedFaceNodes == null ? -1 : scannedFaceNodes.size()));
        Log.e("ClusterActivity", "scannedFaceNodes size() = " + (scannedFaceNodes == null ? 0 : scannedFaceNodes.size()));
        if (scannedFaceNodes == null) {
            scannedFaceNodes = new LinkedList<>();
        } else if (scannedFaceNodes.size() >= 8) {
            notifyRecentProcess(scannedFaceNodes);
        }

        // A value of 0 also triggers a reload; with no stored face it becomes -1, so the first new
        // face gets id 0.
        if (lastFaceId <= 0) {
            ScanDebugLog.logError("TAG", "clusterConsumer..queryLastFaceNode..before");
            FaceRecord lastNode = DbManager.getInstance().getFaceTable().findLast();
            ScanDebugLog.logError("TAG", "clusterConsumer..queryLastFaceNode..after");
            lastFaceId = lastNode != null ? lastNode.getFaceId() : -1;
        }

        if (engine.getContext() == null) {
            this.hasRun = false;
            return;
        }
        ScanDebugLog.markPoint("queryIds");
        List<Integer> ids = DbManager.getInstance().getAlbumTable().findAllImgIds();
        ScanDebugLog.logElapsed("queryIds");
        // Only the count is used; the list is discarded.
        if (ids != null) {
            scannedCount = ids.size();
            ids.clear();
        }


        int addCount = 0;
        int unreportedCount = 0;
        // While paused, the loop ends only once the queue is drained. With an empty queue it ends
        // only when producerFinished is set, and otherwise it keeps polling. The queue is looked at again
        // after producerFinished is read: the producer sets it after queuing its last task, which may land
        // between the first look and the read.
        while (true) {
            if (this.isPaused()) {
                if (isEmpty()) {
                    break;
                }
            }
            FrameData data;
            if (isEmpty()) {
                if (producerFinished && isEmpty()) {
                    break;
                }
                continue;
            }
            ScanDebugLog.markPoint("consumer task while");
            data = dequeue();
            if (data == null) {
                continue;
            }
            // New-image tasks, including failed decodes, queue their id for the album table, while
            // deletion tasks do not.
            if (!data.hasFeature) {
                insertIds.add(data.frameIndex);
            }


            // Failed and deletion tasks carry no frame and skip straight to the id handling below.
            if (data.frame != null && data.videoParams != null) {
                // Ignored paths count as scanned without face detection. The continue also skips
                // the id handling, which is safe because such tasks never have isTracked or
                // hasFeature set.
                if (data.face == null || PathFilter.isIgnored(data.face.path)) {
                    scannedCount++;
                    unsavedCount++;
                    addCount++;
                    ScanDebugLog.logError("speed_compare_consumer", "ignored_path:" + (data.face == null ? "null" : data.face.path) + ",i==" + scannedCount);
                    // Equality means the quick pass fires only on the step that reaches 500. For
                    // example, 498 stored ids reach it after two more images, but a run starting
                    // above 500 never does.
                    if (scannedCount == MAX_SCAN_COUNT) {
                        quickCluster();
                    }
                    continue;
                }
                ScannerInfo scannerInfo = new ScannerInfo();
                ScanDebugLog.markPoint("processScannerBitmapFrame");

                FaceScanner.getInstance().processScannerBitmapFrame(data.frame, data.videoParams, scannerInfo);
                ScanDebugLog.logElapsed("processScannerBitmapFrame");
                SingleFaceInfo[] pInfo = scannerInfo.facesinfo_;
                if (pInfo != null) {
                    float extQualityScore = 0;
                    // Only an image with exactly one detected face adds the extra single-face
                    // score to its face's quality.
                    if (pInfo.length == 1) {
                        extQualityScore = ClusterUtils.getSingleFaceScore();
                    }
                    List<FaceRecord> faceNodeList = new ArrayList<>();
                    for (SingleFaceInfo aPInfo : pInfo) {
                        // A face is kept only when its feature quality flag is 1, it has features,
                        // and its detection probability is at least 0.8.
                        if (aPInfo == null || aPInfo.features_quality_ != 1 || aPInfo.features_ == null || aPInfo.face_prob_ < 0.8f) {
                            continue;
                        }
                        FaceRecord faceNode = new FaceRecord();
                        faceNode.setFaceId(++lastFaceId);
                        faceNode.setImgId(String.valueOf(data.face.id));
                        faceNode.setPath(data.face.path);
                        faceNode.setThumbPath(data.face.thumbPath);
                        faceNode.setTakeTime(data.face.takeTime);

                        faceNode.setFaceRect(aPInfo.orig_face_rect_);

                        //设置特征信息
                        ScanDebugLog.markPoint("extractFeatures");

                        float[] features = FeatureExtractor.getInstance().extractFeatures(aPInfo.features_);
                        ScanDebugLog.logElapsed("extractFeatures");
                        faceNode.setFeature(DataUtils.floatArrayToString(features));
                        faceNode.setModifyTime(data.face.modifyTime);
                        faceNode.setEulerAngle(aPInfo.euler_angles_);
                        faceNode.setRotationDegree(data.face.rotationDegree);
                        faceNode.setInSampleSize(data.face.inSampleSize);

                        faceNodeList.add(faceNode);

                        // Keyed by the new face id so sortByQuality can order cluster members
                        // later.
                        qualityScores.put(faceNode.getFaceId(), aPInfo.feature_quality_score_ + extQualityScore);
                    }
                    // Counted once per image, even when no face passed the checks.
                    scannedCount++;
                    unsavedCount++;

                    ScanDebugLog.logError("speed_compare_consumer", "normal_path:" + (data.face == null ? "null" : data.face.path) + ",i==" + scannedCount);

                    if (!faceNodeList.isEmpty()) {
                        pendingFaceCount += faceNodeList.size();
                        pendingFaces.addAll(faceNodeList);
                    }
                    unreportedCount++;
                    if (!faceNodeList.isEmpty()) {
                        scannedFaceNodes.addAll(faceNodeList);
                    }
                    // Every 30 images, buffered image ids and faces are written. Ignored and
                    // failed images also count toward the 30.
                    if (unsavedCount >= 30) {
                        insertFaces();
                    }
                    if (unreportedCount >= 30) {
                        notifyRecentProcess(scannedFaceNodes);
                        unreportedCount = 0;
                    }
                    ScanDebugLog.logError("scanned img count ==" + scannedCount);
                    // At exactly 500 the first pass runs and quickProcessFinish is sent. Past 500
                    // a pass runs only once 300 or more unclustered faces have piled up; below 500
                    // nothing runs.
                    if (scannedCount > MAX_SCAN_COUNT) {
                        if (pendingFaceCount >= 300) {
                            incrementCluster();
                        }
                    } else if (scannedCount == MAX_SCAN_COUNT) {
                        incrementCluster();
                        if (listener != null) {
                            ScanDebugLog.logError("quickProcessFinish");
                            listener.quickProcessFinish();
                        }
                    }
                }
            }

            //处理id
            if (data.isTracked) {
                // A failed decode counts as scanned, and its id is marked for deletion so any rows
                // for it are removed. The continue skips the hasFeature branch and the
                // elapsed-time log.
                deleteIds.add(data.frameIndex);
                scannedCount++;
                unsavedCount++;
                ScanDebugLog.logError("speed_compare_consumer", "null_path:" + (data.face == null ? "null" : data.face.path) + ",i==" + scannedCount);
                if (scannedCount == MAX_SCAN_COUNT) {
                    quickCluster();
                }
                continue;
            } else if (data.hasFeature) {

                //已经加过的直接删
                ScanDebugLog.logError("speed_compare_consumer", "need_delete_path:" + (data.face == null ? "null" : data.face.path));
                // Deletion task from the producer: the image left the library, so its faces and
                // album row are removed in deleteNodes.
                deleteIds.add(data.frameIndex);

            }

            ScanDebugLog.logElapsed("consumer task while");
        }
        // Final flush runs when every image is counted, the 500 mark is passed, or the producer
        // finished. Otherwise reset() below clears the buffers without writing them.
        ScanDebugLog.logError("isPause::" + isPaused() + ",,isFInished:" + producerFinished);
        //如果所有图片全部生成过
        if (engine.getTotalCount() <= scannedCount || scannedCount > MAX_SCAN_COUNT || producerFinished) {
            if (unsavedCount > 0) {
                insertFaces();
            }
            if (unreportedCount > 0) {
                notifyRecentProcess(scannedFaceNodes);
            }
            if (pendingFaceCount > 0) {
                incrementCluster();
            }
            //删除特征信息
            deleteNodes();
            // Only a finished producer ends the scan for good; otherwise the worker stays ready
            // for the next resume.
            if(producerFinished){
                notifyFinish();
                pause();
            }
        }

        ScanDebugLog.logError("run: scanedAndDecodedIamgeCount:" + scannedCount + ",total::" + engine.getTotalCount());
        ScanDebugLog.logError("run: skip n ::" + addCount + ",,,consumer finished ");
        reset();
        hasRun = false;
    }

    /**
     * Clears the per-run buffers and counters but leaves qualityScores in place.
     */
    private void reset() {
        pendingFaces.clear();
        insertIds.clear();
        deleteIds.clear();
        unsavedCount = 0;
        lastFaceId = -1;
        pendingFaceCount = 0;
        scannedCount = 0;
    }


    /**
     * Returns false when no ids are queued, none of them has face rows, or no clusters are stored;
     * the last two cases also clear the list. Otherwise it strips the faces from their clusters,
     * recomputes representatives for the touched clusters, and removes the ids from the saved
     * album_delete list and the album table.
     */
    private boolean deleteNodes() {

        ScanDebugLog.logError("deleteNodes start===delet。edImageId.size()==" + deleteIds.size());

        if (deleteIds.isEmpty()) return false;
        List<FaceRecord> faceRecords = new ArrayList<>();
        List<FaceRecord> record = null;
        for (int imageId : deleteIds) {
            record = DbManager.getInstance().getFaceTable().findByImgId(imageId);
            if (record == null || record.isEmpty()) continue;
            faceRecords.addAll(record);
        }

        ScanDebugLog.logError("deleteNodes faces_relative_size:" + faceRecords.size());
        if (faceRecords.isEmpty()) {
            deleteIds.clear();
            return false;
        }

        // Every face is loaded into a map before the delete, then deleteByIds is called with the
        // same image id list.
        List<FaceRecord> allFaceNodes = DbManager.getInstance().getFaceTable().findAll();
        ArrayMap<Integer, FaceRecord> allFaceNodeMap = ClusterUtils.toFaceMap(allFaceNodes);
        DbManager.getInstance().getFaceTable().deleteByIds(deleteIds);
        //获取所有聚类
        List<ClusterNodeRecord> allClusterNode = DbManager.getInstance().getClusterTable().loadAll();

        ScanDebugLog.logError("deleteNodes allClusterNode_size:" + (allClusterNode == null ? 0 : allClusterNode.size()));

        if (allClusterNode == null || allClusterNode.isEmpty()) {
            deleteIds.clear();
            return false;
        }

        List<ClusterNodeRecord> toCacluate = new ArrayList<>();
        List<Integer> faceIds, representIds;
        Integer faceId;
        // Each face is removed from the first cluster that includes it, and from that cluster's
        // representatives. Each touched cluster is collected once for recalculation.
        for (FaceRecord faceNode : faceRecords) {
            for (ClusterNodeRecord cluster : allClusterNode) {
                faceIds = DataUtils.toIntList(cluster.getIncludeFaceId());
                faceId = faceNode.getFaceId();
                if (faceIds.contains(faceId)) {
                    faceIds.remove(faceId);
                    cluster.setIncludeFaceId(DataUtils.toIntArray(faceIds));
                    representIds = DataUtils.toIntList(cluster.getRepresentFaces());
                    if (representIds.contains(faceId)) {
                        representIds.remove(faceId);
                        cluster.setRepresentFaces(DataUtils.toIntArray(representIds));
                    }
                    if (!toCacluate.contains(cluster)) {
                        toCacluate.add(cluster);
                    }
                    break;
                }
            }
        }

        ArrayList<MomoFaceNode> momoFaceNodes = new ArrayList<>();
        ArrayList<MomoClusterNode> momoClusterNodes = new ArrayList<>();

        MomoFaceNode faceNode;
        MomoClusterNode clusterNode;
        // Each touched cluster is rebuilt from its remaining member ids looked up in the face map;
        // ids missing from the map are skipped.
        for (ClusterNodeRecord cluster : toCacluate) {
            clusterNode = ClusterUtils.toMomoClusterNode(cluster);
            if (clusterNode != null) {
                momoClusterNodes.add(clusterNode);

                for (int faceId_i : clusterNode.getIncludeFaceId()) {
                    faceNode = ClusterUtils.toMomoFaceNode(allFaceNodeMap.get(faceId_i));
                    if (faceNode != null) {
                        momoFaceNodes.add(faceNode);
                    }
                }
            }
        }
        ScanDebugLog.logError("deleteNodes_calcClusterRepresentFaces", "momoFaceNodes.size():", momoFaceNodes.size(), ";momoClusterNodes.size():", momoClusterNodes.size());
        // Recomputes representative faces for the touched clusters from their remaining members.
        MomoFaceCluster.CalcClusterRepresentFaces(momoFaceNodes, momoClusterNodes);
        // The list is rebuilt from the recomputed clusters only, and that list is what replaceAll
        // receives.
        allClusterNode.clear();
        for (MomoClusterNode momoClusterNode : momoClusterNodes) {
            ClusterNodeRecord newClusterNode = new ClusterNodeRecord();
            newClusterNode.setNode(momoClusterNode);
            allClusterNode.add(newClusterNode);
            if (newClusterNode.getRepresentFaces() != null && newClusterNode.getRepresentFaces().length > 0) {
                //按照质量排序
                int[] includeIds = momoClusterNode.getIncludeFaceId();
                if (includeIds != null) {
                    momoClusterNode.setIncludeFaceId(ClusterUtils.sortByQuality(includeIds, qualityScores));
                }
            }
            // Face length is counted from the face table by cluster id.
            newClusterNode.setFaceLength(DbManager.getInstance().getFaceTable().countByClusterId(newClusterNode.getClusterId()));
        }
        //回写到db
        DbManager.getInstance().getClusterTable().replaceAll(allClusterNode);

        Context context = engine.getContext();

        // Without a context the ids stay queued and the album rows stay in place until reset()
        // clears the list.
        if (context != null) {
            List<Integer> deleteAll = ClusterUtils.readIds(context, ALBUM_DELETE_KEY);
            deleteAll.removeAll(deleteIds);
            ClusterUtils.saveIds(context, ALBUM_DELETE_KEY, deleteAll);

            DbManager.getInstance().getAlbumTable().deleteByImgIds(deleteIds);
            deleteIds.clear();
        }
        ScanDebugLog.logError("deleteNodes_ finished");
        return true;
    }

    /**
     * Writes queued image ids to the album table, which needs a context, then inserts buffered
     * faces regardless. unsavedCount is reset either way.
     */
    private void insertFaces() {
        ScanDebugLog.markPoint("ruku");
        Context context = engine.getContext();
        //入库
        ScanDebugLog.logError("insert scanned imgssss size :::" + insertIds.size());
        if (context != null && !insertIds.isEmpty()) {
            DbManager.getInstance().getAlbumTable().addImageIds(insertIds);
            insertIds.clear();
        }
        ScanDebugLog.logError("query after insert imgssss::: " + DbManager.getInstance().getAlbumTable().findAll().size());
        //开始插人人脸
        unsavedCount = 0;
        if (!pendingFaces.isEmpty()) {
            ScanDebugLog.logError("TAG", "clusterConsumer..insert..before");
            DbManager.getInstance().getFaceTable().insertAll(pendingFaces);
            ScanDebugLog.logError("TAG", "clusterConsumer..insert..after");
            pendingFaces.clear();
        }
        ScanDebugLog.logElapsed("ruku");
    }

    /**
     * pendingFaceCount is reset even when the pass returns false, so faces are not re-counted
     * toward the next 300.
     */
    private boolean incrementCluster() {
        ScanDebugLog.markPoint("increament");
        boolean isSuccess = runIncrementalCluster();
        pendingFaceCount = 0;
        ScanDebugLog.logElapsed("increament");
        return isSuccess;
    }

    /**
     * Used at the 500 mark on paths that skip the threshold check in the main branch.
     */
    private void quickCluster() {
        incrementCluster();
        if (listener != null) {
            ScanDebugLog.logError("quickProcessFinish");
            listener.quickProcessFinish();
        }
    }

    public void notifyFinish() {
        ScanDebugLog.logError("TAG", "processFinish...");
        if (listener != null) {
            listener.processFinish();
        }
    }

    /**
     * Runs one incremental clustering pass over a capped face batch and every stored cluster, then
     * writes face cluster assignments and the cluster rows back. Returns false when there are no
     * faces or the result has no clusters.
     */
    private boolean runIncrementalCluster() {
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..faceDao..queryAll..before");
        List<FaceRecord> faceRecords = DbManager.getInstance().getFaceTable().findRepresentatives();
        List<FaceRecord> allFaceNodes = new ArrayList<>(faceRecords);
        // Example: 1500 representatives leave room for 500 others; 2100 leave none.
        int extraSize = BATCH_SIZE2 - faceRecords.size();
        if (extraSize > 0) {
            allFaceNodes.addAll(DbManager.getInstance().getFaceTable().findNonRepresentatives(extraSize));
        }
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..faceDao..queryAll..after");

        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..clusterDao..queryAll..before");
        List<ClusterNodeRecord> clusterNodes = DbManager.getInstance().getClusterTable().loadAll();
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..clusterDao..queryAll..after");
        if (allFaceNodes.isEmpty()) {
            return false;
        }
        if (clusterNodes == null) clusterNodes = new ArrayList<>();
        if (MAppContext.DEBUG) {
            StringBuilder dump = new StringBuilder();
            dump.append("pre..").append("\n");
            for (ClusterNodeRecord clusterNode : clusterNodes) {
                dump.append("clusterId..").append(clusterNode.getClusterId()).append("\n");
                dump.append("rep..").append(Arrays.toString(clusterNode.getRepresentFaces())).append("\n");
                dump.append(Arrays.toString(clusterNode.getIncludeFaceId())).append("\n");
                dump.append("\n");
            }
            dump.append("\n").append("\n");
            try {
                FileUtils.writeString("/sdcard/cluster.txt", dump.toString(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<MomoClusterNode> conversion = ClusterUtils.toMomoClusterNodes(clusterNodes);
        // The cluster list is updated in place with the result.
        MomoFaceCluster.ProcessMomoIncrementCluster(ClusterUtils.toMomoFaceNodes(allFaceNodes), conversion);

        if (conversion.isEmpty()) {
            return false;
        }
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster...queryLast..before");
        ClusterNodeRecord lastClusterNode = DbManager.getInstance().getClusterTable().findLast();
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster...queryLast..after");
        // New clusters come back with id -1 and are numbered after the last stored id. For
        // example, a last id of 41 gives 42, 43 and so on; with no stored cluster numbering starts
        // at 0.
        int startId = lastClusterNode == null ? -1 : lastClusterNode.getClusterId();
        //转换
        List<ClusterNodeRecord> resultClusterNodes = new ArrayList<>(conversion.size());

        int[] faceIds, repids;
        SparseIntArray repIdMap = new SparseIntArray();
        // A face found in no cluster keeps clusterId -1, as an unclustered face row has.
        SparseIntArray faceClusterIdMap = new SparseIntArray();
        for (MomoClusterNode node : conversion) {
            if (node == null) continue;
            ClusterNodeRecord record = new ClusterNodeRecord(node);
            if (record.getClusterId() == -1) {
                record.setClusterId(++startId);
            }
            // Each member's cluster id is recorded for updating the face rows, and the members are
            // then ordered by quality score.
            faceIds = record.getIncludeFaceId();
            if (faceIds != null) {
                record.setFaceLength(faceIds.length);
                for (int faceid : faceIds) {
                    //保存，后面去修改
                    faceClusterIdMap.put(faceid, record.getClusterId());
                }
                //按照质量排序
                record.setIncludeFaceId(ClusterUtils.sortByQuality(faceIds, qualityScores));
            }

            repids = record.getRepresentFaces();
            if (repids != null) {
                for (int repid : repids) {
                    repIdMap.put(repid, record.getClusterId());
                }
            }
            resultClusterNodes.add(record);
        }

        // Each face in the batch gets its cluster id, or -1, and a representative flag set from
        // the maps built above.
        for (FaceRecord faceRecord : allFaceNodes) {
            int _faceid = faceRecord.getFaceId();
            faceRecord.clusterId = faceClusterIdMap.get(_faceid, -1);
            faceRecord.isRepresent = repIdMap.indexOfKey(_faceid) < 0 ? 0 : 1;
        }

        if (resultClusterNodes.isEmpty()) {
            return false;
        }
        if (MAppContext.DEBUG) {
            StringBuilder dump = new StringBuilder();
            dump.append("post..").append("\n");
            for (ClusterNodeRecord clusterNode : resultClusterNodes) {
                dump.append("clusterId..").append(clusterNode.getClusterId()).append("\n");
                dump.append("rep..").append(Arrays.toString(clusterNode.getRepresentFaces())).append("\n");
                dump.append(Arrays.toString(clusterNode.getIncludeFaceId())).append("\n");
                dump.append("\n");
            }
            dump.append("\n").append("\n");
            try {
                FileUtils.writeString("/sdcard/cluster.txt", dump.toString(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //保存人脸到db
        DbManager.getInstance().getFaceTable().replaceAll(allFaceNodes);
        // Once the batch is full, member counts are read back from the face table, and clusters
        // with no member list get one built from the stored faces with their cluster id.
        if (allFaceNodes.size() >= BATCH_SIZE2) {
            for (ClusterNodeRecord resultClusterNode : resultClusterNodes) {
                List<FaceRecord> faceRecords1 = DbManager.getInstance().getFaceTable().findByClusterId(resultClusterNode.getClusterId());

                resultClusterNode.setFaceLength(faceRecords1.size());
                if (resultClusterNode.getIncludeFaceId() != null && resultClusterNode.getIncludeFaceId().length != 0) {
                    continue;
                }
                int[] includeids = new int[faceRecords1.size()];
                FaceRecord tempFaceNode;
                for (int i = 0; i < faceRecords1.size(); i++) {
                    tempFaceNode = faceRecords1.get(i);
                    if (tempFaceNode != null) {
                        includeids[i] = tempFaceNode.getFaceId();
                    }
                }
                //设置聚类包含人脸ids
                resultClusterNode.setIncludeFaceId(includeids);
            }
        }
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..clusterDao..replace..before");
        DbManager.getInstance().getClusterTable().replaceAll(resultClusterNodes);
        ScanDebugLog.logError("TAG", "clusterConsumer..increamentCluster..clusterDao..replace..after");

        return true;
    }

    /**
     * Maps the face records to image infos and sends them only when the mapping is non-empty and a
     * listener is set.
     */
    private void notifyRecentProcess(List<FaceRecord> allFaceNodes) {
        List<ImageInfo> recentNodes = RecentNodeMapper.toImageInfos(allFaceNodes);
        if (recentNodes.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.recentProcess(recentNodes);
        }
    }
}
