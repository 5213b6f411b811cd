/*
 * Drives a photo-picking screen that lists face photos in a four-column grid, either the recent
 * unscreened faces or the photos of one face cluster under a header. Background queries on
 * ClusterClientTask fill the shared photos list, and each load rebuilds the adapter's FaceModel
 * items from it. selectedPhotos holds the picked Photo objects, matched to photos by path whenever
 * either list is rebuilt. Picks change through the grid's select button or through the preview
 * screen's result. sureClickEvent returns the picks to the caller and finishes the activity.
 */
package com.talvetra.wowox.publish.cluster

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.ImagePreviewActivity
import com.talvetra.framework.album.view.widget.GridSpacingItemDecoration
import com.talvetra.framework.bean.ClusterBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.Rx
import com.talvetra.framework.utils.AnimationUtil
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.dorviria.cluster.listener.IClusterProcessListener
import java.io.Serializable
import unnamed.ClusterClientTask
import unnamed.ImageInfo
import unnamed.MainThreadExecutor
import unnamed.SelectedPhotos
import unnamed.ToastManager

class ClusterDetailsPresenter(
    val activity: Activity?,
    val bundle: Bundle?,
    val clusterView: IClusterDetails.IView
) : IClusterDetails.IPresenter {
    /**
     * Set only in loadDetailsData's background step, and read on the main thread to build the
     * header; stays null when the cluster has one face id or fewer.
     */
    private var clusterBean: ClusterBean? = null
    /**
     * Photos currently shown in the grid; every load clears or extends it and then pushes it to
     * the adapter again.
     */
    private val photos: MutableList<Photo> = ArrayList<Photo>()
    /**
     * Picked photos, holding the same objects as photos at the time of picking; after photos is
     * rebuilt, the new objects are marked selected by matching paths against this list.
     */
    private val selectedPhotos: MutableList<Photo> = ArrayList<Photo>()

    /**
     * Scroll distance, in pixels, over which the header image goes from transparent to opaque.
     */
    private val headerHeight = DisplayUtil.dpToPx(100f)
    /**
     * Limits and texts for the preview screen and the selection cap come from this bean; without
     * the extra, a default bean is used with only thumbPath set.
     */
    private var mTransBean: VideoInfoTransBean =
        bundle?.getParcelable<VideoInfoTransBean>("EXTRA_KEY_VIDEO_TRANS_INFO")
            ?: VideoInfoTransBean().apply { thumbPath = "确定" }

    private val adapter by lazy { SimpleCementAdapter(true) }

    override fun initAdapter(recyclerView: RecyclerView, isRecent: Boolean) {
        // Four spans per row, matching the span count given to the spacing decoration below.
        val layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        if (!isRecent) {
            // The header item spans the whole row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 4 else 1
                }
            }
            // Fade the header image in while the header item scrolls out of view
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // While the header item (position 0) is visible, alpha grows with how far it
                    // has scrolled up: with headerHeight of 300 px and the header's top at -150,
                    // alpha is 0.5; at top 0 it is 0.
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItem == 0) {
                        val view: View? = layoutManager.findViewByPosition(firstVisibleItem)
                        val top = view?.top ?: 0
                        clusterView.getHeaderImageView().alpha = -top * 1f / headerHeight
                    } else {
                        // Once the header is fully scrolled off, the image stays fully opaque.
                        clusterView.getHeaderImageView().alpha = 1f
                    }
                }
            })
        }
        // Falls back to 1.5 dp in pixels when there is no activity to read the dimension from.
        val itemSpace = activity?.getResources()
            ?.getDimensionPixelOffset(R.dimen.album_list_item_space_half) ?: DisplayUtil.dpToPx(1.5f)
        // The third argument is 1 when the grid has a header row and 0 for the recent list.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                itemSpace,
                if (!isRecent) 1 else 0
            )
        )
        recyclerView.setAdapter(adapter)
        // One click hook handles both the cover image and the select button of every face cell;
        // non-FaceModel items such as the header are ignored.
        adapter.addEventHook(object : OnClickEventHook<FaceModel.FaceItemHolder>(FaceModel.FaceItemHolder::class.java) {
            override fun onBindMany(viewHolder: FaceModel.FaceItemHolder): List<View> {
                return listOf<View>(viewHolder.cover, viewHolder.selectView)
            }

            override fun onClick(
                view: View,
                viewHolder: FaceModel.FaceItemHolder,
                viewType: Int,
                rawModel: CementModel<*>
            ) {
                if (rawModel !is FaceModel) {
                    return
                }
                when (view.getId()) {
                    R.id.iv_cover -> {
                        // Shares the whole list with the preview screen through a static holder,
                        // and the preview index is viewType minus the header count; with one
                        // header and a viewType of 5 the index is 4.
                        SelectedPhotos.selectedPhotos = photos
                        gotoImagePreview(viewType - adapter.getHeaders().size)
                    }
                    R.id.iv_item_select -> {
                        // Membership is by path, not by object, so a photo stays selected across
                        // reloads that create new Photo objects.
                        val selectedPosition: Int = selectedPhotos.indexOfFirst {
                                TextUtils.equals(
                                    rawModel.getData().path,
                                    it.path
                                )
                            }
                        val photo = photos.firstOrNull { TextUtils.equals(rawModel.getData().path, it.path) }
                        if (selectedPosition != -1) {
                            photo?.isSelected = false
                            AnimationUtil.playClickAnimation(view)
                            selectedPhotos.removeAt(selectedPosition)
                            adapter.notifyDataSetChanged()
                        } else {
                            // The cap tested is mTransBean.maxHeight while the toast shows
                            // maxWidth; with maxHeight 9 and nine photos picked, a tenth tap only
                            // shows the toast and changes nothing.
                            if (selectedPhotos.size == mTransBean.maxHeight) {
                                ToastManager.show(
                                    "最多只能选" + mTransBean.maxWidth + "张"
                                )
                                return
                            }
                            AnimationUtil.playClickAnimation(view)
                            if (photo != null) {
                                photo.isSelected = true
                                selectedPhotos.add(photo)
                                // A tap on a cell whose path is not in photos plays the animation
                                // but selects nothing.
                                adapter.notifyDataSetChanged()
                            }
                        }
                        // Runs after both add and remove so the confirm button tracks the new
                        // count.
                        showAnimal(selectedPhotos.size)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun sureClickEvent() {
        val resultIntent = Intent()
        resultIntent.putParcelableArrayListExtra(
            "EXTRA_KEY_IMAGE_DATA",
            ArrayList<Photo>(selectedPhotos)
        )
        resultIntent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        resultIntent.putExtra("key_result_is_publish", true)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10011 is the request code used by gotoImagePreview, so only preview results are handled
        // here.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            val isPublish: Boolean? = data?.getBooleanExtra("key_result_is_publish", false)
            val photoList: ArrayList<Photo>? =
                data?.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
            // Clears the flags of every old pick first, because the preview's returned list
            // replaces the selection completely.
            for (model in selectedPhotos) {
                val photo = photos.firstOrNull {
                    TextUtils.equals(model.path, it.path)
                }
                if (photo != null) {
                    photo.isSelected = false
                    photo.isOriginal = false
                }
            }
            selectedPhotos.clear()
            if (photoList != null) {
                // Returned photos are matched to the grid by path and take over the edited path
                // and original flag; returned entries that are not in photos are dropped.
                for (model in photoList) {
                    val photo =
                        photos.firstOrNull { TextUtils.equals(model.path, it.path) }
                    if (photo != null) {
                        photo.isSelected = true
                        photo.editedPath = model.editedPath
                        photo.isOriginal = model.isOriginal
                        selectedPhotos.add(photo)
                    }
                }
            }
            showAnimal(selectedPhotos.size)
            adapter.notifyDataSetChanged()
            // When the preview asked to publish, the new selection is returned to the caller at
            // once.
            if (isPublish == true) {
                sureClickEvent()
            }
        }
    }

    override fun loadRecenterData() {
        photos.clear()
        // The listener lets a finished screening pass trigger the full load even when it ends
        // after this call.
        ClusterClientTask.getInstance().bindListener(object : IClusterProcessListener {
            override fun process(cur: Int, total: Int) {}
            override fun processFinish() {
                // Stores the finished state so a later loadRecenterData goes straight to the full
                // load after its first batch.
                ObjectBoxUtils.setAlbumScreenFinish(true)
                loadAllRecent()
            }

            override fun quickProcessFinish() {}
            override fun recentProcess(list: List<ImageInfo>?) {
                if (list != null) {
                    // This replaces the whole list and carries over isOrigin and selection by path
                    // from the current picks. photos and views are only touched on the main
                    // thread, through MainThreadExecutor.
                    MainThreadExecutor.post {
                        photos.clear()
                        photos.addAll(list.map {
                            Photo(it.id.toLong(), it.path).apply {
                                isSelected = false
                                type = 1
                                val selectedPhoto = selectedPhotos.firstOrNull { pt -> pt.path == this.path }
                                if (selectedPhoto != null) {
                                    this.isOriginal = selectedPhoto.isOriginal
                                    this.isSelected = true
                                }
                            }
                        })
                        clusterView.showEmptyView(list.isEmpty())
                        adapter.updateDataList(
                            wrapClusterModel(photos, object : IFetchSelectedPhotos {
                                override fun getPhotos(): List<Photo> {
                                    return selectedPhotos
                                }
                            }))
                    }
                } else {
                    MainThreadExecutor.post { clusterView.showEmptyView(true) }
                }
            }
        })
        Rx.background({
            // First batch of at most 100 faces for a quick first display; unlike the other loads
            // it does not restore selection flags from selectedPhotos.
            ClusterClientTask.getInstance().getFaceImagesWithNoFeature(100)
        }, { list ->
            // Filled on the main thread, like a recent list, which it replaces if one came first.
            photos.clear()
            photos.addAll(list.map {
                Photo(it.id.toLong(), it.path).apply {
                    type = 1
                }
            })
            adapter.updateDataList(
                wrapClusterModel(photos, object : IFetchSelectedPhotos {
                    override fun getPhotos(): List<Photo> {
                        return selectedPhotos
                    }
                }))
            // If screening already finished earlier, the unlimited load follows right away and
            // replaces this batch.
            if (ObjectBoxUtils.getAlbumScreenFinish()) {
                loadAllRecent()
            }
        })
    }

    private fun loadAllRecent() {
        // photos is cleared and refilled on the main thread, once the background query returns.
        Rx.background({
            // No limit, so every face image without a feature is loaded; selection and original
            // flags are carried over from selectedPhotos by path.
            ClusterClientTask.getInstance().getFaceImagesWithNoFeature(Int.MAX_VALUE)
        }, { list ->
            photos.clear()
            photos.addAll(list.map {
                Photo(it.id.toLong(), it.path).apply {
                    isSelected = false
                    type = 1
                    val selectedPhoto = selectedPhotos.firstOrNull { pt -> pt.path == this.path }
                    if (selectedPhoto != null) {
                        this.isOriginal = selectedPhoto.isOriginal
                        this.isSelected = true
                    }
                }
            })
            adapter.updateDataList(
                wrapClusterModel(photos, object : IFetchSelectedPhotos {
                    override fun getPhotos(): List<Photo> {
                        return selectedPhotos
                    }
                }))
        })
    }

    override fun loadDetailsData(clusterId: Int) {
        // -1 means no cluster id was given, so nothing is loaded and the view is left unchanged.
        if (clusterId == -1) {
            return
        }

        Rx.background({
            val clusterNode = ClusterClientTask.getInstance().getClusterNodeById(clusterId)
            val nodes = ClusterClientTask.getInstance().getFaceNodesByClusterId(clusterId)
            if (nodes != null) {
                for (faceNode in nodes) {
                    // Photos already in the list, by path, are skipped, so repeated face nodes for
                    // the same image add only one grid item.
                    val photo = photos.firstOrNull { TextUtils.equals(faceNode.path, it.path) }
                    if (photo == null) {
                        val id: Int = CollectionUtils.toInt(faceNode.imgId)
                        val newPhoto = Photo(id.toLong(), faceNode.path)
                        newPhoto.type = 1
                        photos.add(newPhoto)
                    }
                }
            }
            // The header bean is built from the first face id only when the cluster has more than
            // one, with the photo count taken after the list is filled.
            val faceId = clusterNode.includeFaceId
            if (faceId != null && faceId.size > 1) {
                val node = ClusterClientTask.getInstance().getFaceNodeById(faceId[0])
                clusterBean = ClusterBean(clusterId, node, photos.size)
            }
        }, {
            val bean = clusterBean
            // Both the header and the grid need a bean and at least one photo; otherwise only the
            // empty view is shown.
            if (bean != null && !photos.isEmpty()) {
                adapter.addHeader(ClusterHeaderModel(bean))
                adapter.updateDataList(
                    wrapClusterModel(photos, object : IFetchSelectedPhotos {
                        override fun getPhotos(): List<Photo> {
                            return selectedPhotos
                        }
                    }))
                val faceRect = bean.faceNode.faceRect
                // Four values are used as left, top, right and bottom, and only that region is
                // loaded, with the node's sample size and rotation; any other shape loads the
                // whole image.
                if (faceRect != null && faceRect.size == 4) {
                    val rect = Rect(
                        faceRect[0].toInt(),
                        faceRect[1].toInt(),
                        faceRect[2].toInt(),
                        faceRect[3].toInt()
                    )
                    ImageLoader.loadRegion(
                        clusterView.getHeaderImageView(),
                        bean.faceNode.path,
                        rect,
                        bean.faceNode.inSampleSize,
                        bean.faceNode.rotationDegree,
                        R.color.wowo_color_ffebebeb
                    )
                } else {
                    ImageLoader.displayWithPlaceholder(
                        WowoAppHelper.getContext(),
                        clusterView.getHeaderImageView(),
                        bean.faceNode.path,
                        R.color.wowo_color_ffebebeb
                    )
                }
                clusterView.showEmptyView(false)
            } else {
                clusterView.showEmptyView(true)
            }
        })
    }

    private fun gotoImagePreview(fixedPosition: Int) {
        val intent = Intent(activity, ImagePreviewActivity::class.java)
        // The origin option is passed on from the launching bundle and defaults to true when
        // absent.
        intent.putExtra("show_origin", bundle?.getBoolean("show_origin", true) as Serializable?)
        intent.putExtra("key_view_index", fixedPosition)
        // maxWidth is sent as the maximum count and maxHeight as the remaining count, the same
        // field the select button checks as its cap.
        intent.putExtra("key_max_select_count", mTransBean.maxWidth)
        intent.putExtra("key_left_select_count", mTransBean.maxHeight)
        intent.putExtra("key_select_origin_mode", mTransBean.quality)
        intent.putExtra("key_button_text", mTransBean.thumbPath)
        activity?.startActivityForResult(intent, 10011)
        activity?.overridePendingTransition(R.anim.zoom_enter, R.anim.normal)
    }

    // The confirm button is only enabled while at least one photo is selected
    private fun showAnimal(size: Int) {
        clusterView.getSureView().setEnabled(size != 0)
    }

    /**
     * Gives every item the same IFetchSelectedPhotos, which returns the live selectedPhotos list
     * rather than a copy.
     */
    private fun wrapClusterModel(
        data: List<Photo>?,
        iFetchSelectedPhotos: IFetchSelectedPhotos
    ): List<FaceModel> {
        // Null or empty input yields a new empty list, which clears the grid when passed to
        // updateDataList.
        if (data == null || data.isEmpty()) return ArrayList()
        return if (!CollectionUtils.isEmpty(data)) {
            data.map { FaceModel(it, iFetchSelectedPhotos) }
        } else ArrayList()
    }
}
