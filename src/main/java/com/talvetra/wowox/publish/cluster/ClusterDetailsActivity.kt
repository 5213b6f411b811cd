package com.talvetra.wowox.publish.cluster

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.R

/**
 * The photos of one face cluster ("cluster_id"), or with "is_recent" the recent photos without
 * faces, to pick from; the picks go back to the album's cluster page.
 */
class ClusterDetailsActivity : BaseActivity(), IClusterDetails.IView {
    private lateinit var presenter: IClusterDetails.IPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cluster_details)
        presenter = ClusterDetailsPresenter(this, intent.extras, this)
        val isRecent = intent.getBooleanExtra("is_recent", false)
        presenter.initAdapter(findViewById<RecyclerView>(R.id.recyclerView), isRecent)
        findViewById<View>(R.id.btnClose).setOnClickListener { onBackPressed() }
        getSureView().setOnClickListener { presenter.sureClickEvent() }
        getSureView().isEnabled = false
        if (isRecent) {
            presenter.loadRecenterData()
        } else {
            presenter.loadDetailsData(intent.getIntExtra("cluster_id", -1))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun getHeaderImageView(): ImageView = findViewById(R.id.headerImage)

    override fun getSureView(): View = findViewById(R.id.rightText)

    override fun showEmptyView(show: Boolean) {
        findViewById<View>(R.id.emptyView).visibility = if (show) View.VISIBLE else View.GONE
    }
}
