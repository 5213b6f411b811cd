package com.talvetra.wowox.publish.cluster

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The photos of one person (or the recent photos without faces), to pick from. */
interface IClusterDetails {
    interface IView {
        fun getHeaderImageView(): ImageView
        fun getSureView(): View
        fun showEmptyView(show: Boolean)
    }

    interface IPresenter {
        fun initAdapter(recyclerView: RecyclerView, isRecent: Boolean)
        fun loadDetailsData(clusterId: Int)
        fun loadRecenterData()
        fun sureClickEvent()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}
