/*
 * Drives an album screen with a three-column grid of face clusters, headed by a row of recent
 * photos, and turns the user's chosen photos into a result or a publish launch. Data comes from
 * the ClusterClientTask singleton. loadData reads cluster nodes and recent images on a background
 * thread, and the listener callbacks (process, processFinish, recentProcess) push progress and
 * later refreshes. The photos list backs the recent row and is refilled in place on the main
 * thread. selectedPhotos holds the current choice and is matched against photos by path only.
 * Details and preview screens are started through the view's fragment, and their results return
 * through onActivityResult.
 */
package com.talvetra.wowox.publish.cluster

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.ImagePreviewActivity
import com.talvetra.framework.album.view.widget.GridSpacingItemDecoration
import com.talvetra.framework.bean.ClusterBean
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.framework.utils.AnimationUtil
import com.talvetra.framework.utils.Rx
import com.talvetra.wowox.R
import com.talvetra.wowox.publish.view.PublishActivity
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.dorviria.cluster.listener.IClusterProcessListener
import unnamed.ClusterClientTask
import unnamed.ImageInfo
import unnamed.MainThreadExecutor
import unnamed.SelectedPhotos
import unnamed.ToastManager
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class AlbumClusterPresenter(
    var contactView: IAlbumCluster.IView?
) : IAlbumCluster.IPresenter, IClusterProcessListener {

    /**
     * Main grid adapter: the recent header, the optional title header and one ClusterModel per
     * cluster.
     */
    private val adapter by lazy { SimpleCementAdapter() }
    /**
     * Feeds the FaceModel items shown inside recentModel; the preview and select clicks for recent
     * photos are hooked on this adapter.
     */
    private val recnetAdapter by lazy { SimpleCementAdapter() }
    /**
     * Title header, shown only while at least one cluster passes the filter in loadData.
     */
    private val titleModel by lazy { ClusterTitleModel(-1L, "人物") }
    private val recentModel by lazy { ClusterRecentModel(contactView?.getBaseActivity(), recnetAdapter) }

    /**
     * Set once the recent row is full (see loadData and recentProcess); after that, both skip
     * loading recent images.
     */
    private var showMoreRecent = false
    /**
     * Launch arguments, kept so every screen started from here can forward the show_origin flag,
     * which defaults to true.
     */
    private var mArgs: Bundle? = null
    /**
     * Limits and labels for the preview screen; thumbPath is passed on as the button text, and a
     * bean found in the arguments replaces this default.
     */
    private var mTransBean: VideoInfoTransBean = VideoInfoTransBean().apply {
        thumbPath = "确定"
    }
    /**
     * Local copy of the stored scan-finished flag, so process writes the store only when the state
     * flips.
     */
    private var scanFinish: Boolean = ObjectBoxUtils.getAlbumScreenFinish()

    /**
     * Lets onResume skip its first call; the first load comes from onStepIn or
     * requestLocalPermission.
     */
    private val isFirstShow = AtomicBoolean(true)
    /**
     * Recent photos behind the header row; recentModel and SelectedPhotos.selectedPhotos are given
     * this same list object.
     */
    private val photos = mutableListOf<Photo>()
    /**
     * Current choice; its entries are compared with photos by path only, because each reload
     * creates new Photo objects.
     */
    private val selectedPhotos = mutableListOf<Photo>()

    override fun initialize(data: Bundle?) {
        if (data != null) {
            mArgs = data
            if (data.containsKey("EXTRA_KEY_VIDEO_TRANS_INFO")) {
                data.getParcelable<VideoInfoTransBean>("EXTRA_KEY_VIDEO_TRANS_INFO")?.let {
                    mTransBean = it
                }
            }
        }
    }

    override fun onResume() {
        // getAndSet returns true only on the first call, so the first resume does nothing and
        // later resumes rebind the listener and reload recent images too.
        if (!isFirstShow.getAndSet(false)) {
            if (checkLocalAlbumPermission()) {
                ClusterClientTask.getInstance().onResume()
                ClusterClientTask.getInstance().bindListener(this)
                loadData(true)
            }
        }
    }


    /**
     * 点击确认
     */
    override fun sureClickEvent() {
        // Publishes only the recent-row selection; choices made on the cluster details screen come
        // back separately through receivedFromAlbumCluster.
        handleImageResult(selectedPhotos)
    }

    override fun initAdapter(recyclerView: RecyclerView) {
        // With no item animator, the full-list notifyDataSetChanged calls below redraw without
        // animating.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        val layoutManager = GridLayoutManager(contactView?.getBaseActivity(), 3, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // Three-column spacing; falls back to 1.5 dp converted to pixels when no activity is
        // available.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                contactView?.getBaseActivity()?.resources?.getDimensionPixelOffset(com.talvetra.wowox.R.dimen.album_list_item_space_half) ?: DisplayUtil.dpToPx(1.5f),
                2
            )
        )
        // Makes the first two adapter positions span the whole row.
        layoutManager.spanSizeLookup = HeaderSpanSizeLookup()

        // Tapping a cluster cover opens that cluster's details; the result returns with request
        // code 20005.
        adapter.addEventHook(object : OnClickEventHook<ClusterModel.ClusterItemHolder>(ClusterModel.ClusterItemHolder::class.java) {
            override fun onBindMany(viewHolder: ClusterModel.ClusterItemHolder): MutableList<View> {
                return mutableListOf(viewHolder.cover)
            }
            override fun onClick(view: View, viewHolder: ClusterModel.ClusterItemHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is ClusterModel) {
                    return
                }
                val intent = Intent(contactView?.getBaseActivity(), ClusterDetailsActivity::class.java)
                intent.putExtra("show_origin", mArgs?.getBoolean("show_origin", true))
                intent.putExtra("is_recent", false)
                intent.putExtra("cluster_id", rawModel.getData().clusterId)
                intent.putExtra("EXTRA_KEY_VIDEO_TRANS_INFO", mTransBean)
                contactView?.getFragment()?.startActivityForResult(intent, 20005)
            }
        })

        // The recent header's more button opens the details screen in recent mode and drops the
        // local selection, resetting the shown count to zero.
        adapter.addEventHook(object : OnClickEventHook<ClusterRecentModel.RecentHolder>(ClusterRecentModel.RecentHolder::class.java) {
            override fun onBindMany(viewHolder: ClusterRecentModel.RecentHolder): MutableList<View> {
                return mutableListOf(viewHolder.more)
            }
            override fun onClick(
                view: View,
                viewHolder: ClusterRecentModel.RecentHolder,
                position: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is ClusterRecentModel) {
                    return
                }
                val intent = Intent(contactView?.getBaseActivity(), ClusterDetailsActivity::class.java)
                intent.putExtra("show_origin", mArgs?.getBoolean("show_origin", true))
                intent.putExtra("is_recent", true)
                intent.putExtra("EXTRA_KEY_VIDEO_TRANS_INFO", mTransBean)
                contactView?.getFragment()?.startActivityForResult(intent, 20005)
                clearSelectedPhoto(true)
            }
        })

        // 点击事件
        recnetAdapter.addEventHook(object : OnClickEventHook<FaceModel.FaceItemHolder>(FaceModel.FaceItemHolder::class.java) {

            override fun onBindMany(viewHolder: FaceModel.FaceItemHolder): MutableList<View> {
                return mutableListOf(viewHolder.cover, viewHolder.selectView)
            }

            override fun onClick(view: View, viewHolder: FaceModel.FaceItemHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is FaceModel) {
                    return
                }
                when (view.id) {
                    R.id.iv_cover -> {
                        // Hands the live photos list to the preview, so the tapped position
                        // indexes the same list the row shows.
                        SelectedPhotos.selectedPhotos = photos
                        gotoImagePreview(position)
                    }
                    R.id.iv_item_select -> {
                        // 1. 在已选列表中查找该photo
                        val targetIndex = selectedPhotos.indexOfFirst { TextUtils.equals(rawModel.photo.path, it.path) }
                        // 2. 在最近列表中查找该photo
                        val targetPhoto = photos.find { TextUtils.equals(rawModel.photo.path, it.path) }
                        // Already chosen: the matching photos entry is unflagged and removed from
                        // the choice.
                        if (targetIndex != -1) {
                            targetPhoto?.isSelected = false
                            AnimationUtil.playClickAnimation(view)
                            selectedPhotos.removeAt(targetIndex)
                            recnetAdapter.notifyDataSetChanged()
                        } else {
                            // Once the choice size equals mTransBean.maxHeight, the tap is refused
                            // with a toast and the count is not updated; with maxHeight 9, the
                            // tenth photo is rejected.
                            if (selectedPhotos.size == mTransBean.maxHeight) {
                                ToastManager.show("最多只能选${mTransBean.maxWidth}张")
                                return
                            }
                            AnimationUtil.playClickAnimation(view)

                            // Adds the photos entry, not the tapped model's photo; if no entry has
                            // that path, only the animation plays and nothing is added.
                            targetPhoto?.isSelected = true
                            targetPhoto?.let {
                                selectedPhotos.add(it)
                                recnetAdapter.notifyDataSetChanged()
                            }

                        }
                        updateSelectedSize(selectedPhotos.size)
                    }
                    else -> {}
                }
            }
        })

        // The recent header is the first header added, so it sits at position 0, which
        // updateRecentData refreshes by index.
        adapter.addHeader(recentModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results carrying data are handled; cancelling either screen leaves the selection
        // unchanged.
        when (requestCode) {
            // 大图预览
            10011 -> if (resultCode == Activity.RESULT_OK && data != null) {
                receivedFromImagePreview(data)
            }
            // 聚类详情
            20005 -> if (resultCode == Activity.RESULT_OK && data != null) {
                receivedFromAlbumCluster(data)
            }
            else -> {}
        }
    }

    /**
     * Replaces the selection with what the preview returned. Returned photos with no entry in
     * photos are dropped, and the kept entries take the preview's edited path and original flag.
     */
    private fun receivedFromImagePreview(data: Intent) {
        val isPublish = data.getBooleanExtra("key_result_is_publish", false)
        val list = data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
        // 大图预览返回，可能有增量
        selectedPhotos.forEach { photo ->
            val target = photos.find { TextUtils.equals(photo.path, it.path) }
            if (target != null) {
                target.isSelected = false
                target.isOriginal = false
            }
        }
        selectedPhotos.clear()
        list?.forEach { previewPhoto ->
            val target = photos.find { TextUtils.equals(previewPhoto.path, it.path) }
            if (target != null) {
                target.isSelected = true
                target.editedPath = previewPhoto.editedPath
                target.isOriginal = previewPhoto.isOriginal
                selectedPhotos.add(target)
            }
        }
        // An empty list (not null) means nothing was chosen, so edit info is copied from the
        // shared list instead, keeping edits without selecting anything.
        if (list != null && list.isEmpty()) {
            SelectedPhotos.selectedPhotos?.forEach { previewPhoto ->
                val target = photos.find { TextUtils.equals(previewPhoto.path, it.path) }
                if (target != null) {
                    target.editedPath = previewPhoto.editedPath
                    target.isOriginal = previewPhoto.isOriginal
                }
            }
        }
        updateSelectedSize(selectedPhotos.size)
        recnetAdapter.notifyDataSetChanged()
        if (isPublish) {// 确认发布
            handleImageResult(selectedPhotos)
        }
    }

    /**
     * Forwards the details screen's own list unchanged, without merging the local selection, and
     * does nothing unless the publish flag is set.
     */
    private fun receivedFromAlbumCluster(data: Intent) {
        val isPublish = data.getBooleanExtra("key_result_is_publish", false)
        val resultMedias = data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
        if (isPublish) {// 确认发布
            handleImageResult(resultMedias)
        }
    }

    private fun handleImageResult(resultMedias: List<Photo>) {
        handleImageResultForTranBean(resultMedias)
    }

    /**
     * 处理选中结果 跳转发布
     */
    private fun handleImageResultForTranBean(result: List<Photo>) {
        val intent = Intent()
        // The list is copied into an ArrayList because this extra takes that type.
        intent.putParcelableArrayListExtra(
            "EXTRA_KEY_IMAGE_DATA",
            ArrayList(result)
        )
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putExtra("key_result_is_publish", true)
        val activity: FragmentActivity? = contactView?.getBaseActivity()
        // If the launching activity carries publish_info, these extras plus that info start
        // PublishActivity; otherwise they become this activity's OK result. Either way the
        // activity finishes, and nothing happens if it is gone.
        val publishInfo: PublishInfo? = activity?.intent?.getParcelableExtra("publish_info")
        if (activity != null) {
            if (publishInfo == null) {
                activity.setResult(
                    Activity.RESULT_OK, intent
                )
            }else {
                intent.putExtra("publish_info", publishInfo)
                intent.component = ComponentName(activity, PublishActivity::class.java)
                activity.startActivity(intent)
            }
            activity.finish()
        }
    }

    /**
     * Unflags every chosen entry in photos, including its original flag, then empties the choice;
     * the shown count is reset only when updateRightBtn is true.
     */
    override fun clearSelectedPhoto(updateRightBtn: Boolean) {
        selectedPhotos.forEach { photo ->
            val target = photos.find { TextUtils.equals(photo.path, it.path) }
            if (target != null) {
                target.isSelected = false
                target.isOriginal = false
            }
        }
        selectedPhotos.clear()
        if (updateRightBtn) {
            updateSelectedSize(0)
        }
        recnetAdapter.notifyDataSetChanged()
    }

    override fun checkLocalAlbumPermission(): Boolean {
        return ObjectBoxUtils.getAlbumPermission()
    }

    /**
     * Records the grant first, then loads and binds without checking permission again.
     */
    override fun requestLocalPermission() {
        ObjectBoxUtils.setAlbumPermission(true)
        loadData(true)
        ClusterClientTask.getInstance().onResume()
        ClusterClientTask.getInstance().bindListener(this)
    }

    /**
     * Same steps as a later resume, but it also runs on the first show.
     */
    override fun onStepIn() {
        if (checkLocalAlbumPermission()) {
            ClusterClientTask.getInstance().onResume()
            ClusterClientTask.getInstance().bindListener(this)
            loadData(true)
        }
    }

    override fun loadData(loadRecent: Boolean) {
        // The first lambda returns the cluster beans; the second applies them to the adapters.
        Rx.background({
            var clusterBeans = emptyList<ClusterBean>()
            val clusterNodes = ClusterClientTask.getInstance().getClusterNodes()
            if (!CollectionUtils.isEmpty(clusterNodes)) {
                // 只保留包含多张人脸的聚类
                clusterBeans = clusterNodes.filter {
                    (it?.faceLength ?: 0) > 1 && (it.includeFaceId?.size ?: 0) > 1
                }.map {
                    ClusterBean(
                        it.clusterId,
                        ClusterClientTask.getInstance().getFaceNodeById(it.includeFaceId[0]),
                        it.faceLength
                    )
                }
            }
            // recent
            if (loadRecent && !showMoreRecent) {
                // Fetches up to 40 images and keeps the first 8. If 12 come back, 8 are shown and
                // showMoreRecent becomes true, so later loads stop fetching; if 5 come back, all 5
                // are shown and later loads fetch again.
                val noFaceImages = ClusterClientTask.getInstance().getFaceImagesWithNoFeature(40)
                val images = if (noFaceImages.size > 8) {
                    showMoreRecent = true
                    noFaceImages.subList(0, 8)
                } else {
                    noFaceImages
                }

                // Each rebuilt Photo keeps the edited path of the old entry with the same path,
                // and takes selection, edit and original state from selectedPhotos when chosen.
                val tempList = images.map {
                    Photo(it.id.toLong(), it.path).apply {
                        isSelected = false
                        type = 1
                    }.also { photo ->
                        photos.find { it.path == photo.path }?.let {
                            photo.editedPath = it.editedPath
                        }
                        selectedPhotos.find { it.path == photo.path }?.let {
                            photo.isSelected = true
                            photo.editedPath = it.editedPath
                            photo.isOriginal = it.isOriginal
                        }
                    }
                }
                // Photo objects are rebuilt on every load. Edit info is carried over, and
                // selection state is restored from selectedPhotos by path. The list is cleared and
                // refilled in place on the main thread, in the order the loads end, so
                // SelectedPhotos.selectedPhotos, which holds the same list reference, sees the new
                // entries.
                MainThreadExecutor.post {
                    photos.clear()
                    photos.addAll(tempList)
                }
            }
            clusterBeans
        }, { clusterBeans ->
            if (loadRecent) {
                updateRecentData()
            }
            // Removing before adding keeps the title header from appearing twice when clusters
            // reload.
            if (clusterBeans.isEmpty()) {
                adapter.removeModel(titleModel)
            } else {
                adapter.removeModel(titleModel); adapter.addHeader(titleModel)
            }
            adapter.updateDataList(wrapClusterModel(clusterBeans))
            // The second argument reports whether the recent row is empty.
            contactView?.updateScanState(ObjectBoxUtils.getAlbumScreenFinish(), photos.size == 0)
        })
    }

    /**
     * Reposts itself to the main thread when called from another thread, because it updates
     * adapters and the view.
     */
    private fun updateRecentData() {
        val isMainThread = Looper.getMainLooper() == Looper.myLooper()
        if (!isMainThread) {
            MainThreadExecutor.post { updateRecentData() }
            return
        }

        recentModel.setData(photos)
        contactView?.updateScanState(ObjectBoxUtils.getAlbumScreenFinish(), photos.size == 0)
        // 刷新最近图片数据
        recnetAdapter.updateDataList(wrapClusterModel(photos, object : IFetchSelectedPhotos {
            override fun getPhotos(): List<Photo> = selectedPhotos
        }))
        // Position 0 is the recent header, redrawn after its data changes.
        adapter.notifyItemChanged(0)
    }

    /**
     * Opens the preview at the tapped index with request code 10011; maxWidth goes as the max
     * count, and maxHeight, also the limit in the select hook, as the left count.
     */
    private fun gotoImagePreview(fixedPosition: Int) {
        val intent = Intent(contactView?.getBaseActivity(), ImagePreviewActivity::class.java)
        intent.putExtra("show_origin", mArgs?.getBoolean("show_origin", true))
        intent.putExtra("key_view_index", fixedPosition)
        intent.putExtra("key_max_select_count", mTransBean.maxWidth)
        intent.putExtra("key_left_select_count", mTransBean.maxHeight)
        intent.putExtra("key_select_origin_mode", mTransBean.quality)
        intent.putExtra("key_button_text", mTransBean.thumbPath)
        contactView?.getFragment()?.startActivityForResult(intent, 10011)
        // Applies a zoom transition to the screen just opened.
        contactView?.getBaseActivity().let {
            it?.overridePendingTransition(R.anim.zoom_enter, R.anim.normal)
        }
    }

    private fun wrapClusterModel(data: List<ClusterBean>): List<ClusterModel> {
        return if (!CollectionUtils.isEmpty(data)) {
            data.map {
                ClusterModel(it)
            }
        } else {
            mutableListOf()
        }
    }

    /**
     * Null or empty input gives a new empty list, and every FaceModel shares the same fetcher.
     */
    private fun wrapClusterModel(data: List<Photo>?, iFetchSelectedPhotos: IFetchSelectedPhotos): List<FaceModel> {
        return if (data != null && !data.isEmpty() && !CollectionUtils.isEmpty(data)) {
            data.map {
                FaceModel(it, iFetchSelectedPhotos)
            }
        } else {
            mutableListOf()
        }
    }

    /**
     * 更新总选中数量
     */
    private fun updateSelectedSize(size: Int) {
        contactView?.updateSelectedCount(size)
    }

    /**
     * Later view calls from callbacks become no-ops, and this presenter stops receiving task
     * events.
     */
    override fun onDestroy() {
        contactView = null
        ClusterClientTask.getInstance().bindListener(null)
    }

    /**
     * Cluster-only reload: loadRecent false skips the recent fetch and the header refresh.
     */
    override fun quickProcessFinish() {
        loadData(false)
    }

    /**
     * Keeps the stored flag in step with progress and writes it only on a change. If finished,
     * process(100, 40) marks it unfinished, and a later process(100, 100) marks it finished again.
     */
    override fun process(count: Int, processCount: Int) {
        contactView?.updateProcess(count, processCount)
        if (scanFinish && count != processCount) { // 说明由于某种原因重新开始了压图
            scanFinish = false
            ObjectBoxUtils.setAlbumScreenFinish(false)
        } else if (!scanFinish && count == processCount) { // 压图完成
            scanFinish = true
            ObjectBoxUtils.setAlbumScreenFinish(true)
        }
    }

    /**
     * Cluster-only reload; the stored flag is set true without updating scanFinish.
     */
    override fun processFinish() {
        loadData(false)
        ObjectBoxUtils.setAlbumScreenFinish(true)
    }

    /**
     * Pushed recent images fill the row until it counts as full.
     */
    override fun recentProcess(images: MutableList<ImageInfo>?) {
        if (showMoreRecent) { // 最近图片已取满
            return
        }
        // Here 8 or more images mark the row full, while loadData needs more than 8; exactly 8
        // sets the flag here but not in loadData.
        showMoreRecent = (images?.size?:0) >= 8

        if (images != null) {
            val temp: List<ImageInfo> = if (images.size > 8) {
                images.subList(0, 8)
            } else {
                images
            }
            val tempList = temp.map {
                Photo(it.id.toLong(), it.path).apply {
                    isSelected = false
                    type = 1
                }.also { photo ->
                    photos.find { it.path == photo.path }?.let {
                        photo.editedPath = it.editedPath
                    }
                    selectedPhotos.find { it.path == photo.path }?.let {
                        photo.isSelected = true
                        photo.editedPath = it.editedPath
                        photo.isOriginal = it.isOriginal
                    }
                }
            }
            // Refill and refresh are posted together, so the header is redrawn from the new list.
            MainThreadExecutor.post {
                photos.clear()
                photos.addAll(tempList)
                updateRecentData()
            }
        } else {
            // Null input only redraws the current list.
            updateRecentData()
        }

    }

}
