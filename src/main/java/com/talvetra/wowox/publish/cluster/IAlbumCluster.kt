package com.talvetra.wowox.publish.cluster

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/** The face cluster page of the album: the photos without faces on top, then one cell per person. */
interface IAlbumCluster {
    interface IView {
        fun getFragment(): Fragment
        fun getBaseActivity(): FragmentActivity?
        fun updateScanState(isFinish: Boolean, isEmpty: Boolean)
        fun updateSelectedCount(size: Int)
        fun updateProcess(count: Int, processCount: Int)
    }

    interface IPresenter {
        fun initialize(data: Bundle?)
        fun initAdapter(recyclerView: RecyclerView)
        fun onResume()
        fun onStepIn()
        fun sureClickEvent()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun clearSelectedPhoto(updateRightBtn: Boolean)
        fun checkLocalAlbumPermission(): Boolean
        fun requestLocalPermission()
        fun loadData(loadRecent: Boolean)
        fun onDestroy()
    }
}
