/*
 * Shows the details list for one report reason in a RecyclerView. A lazily built presenter
 * receives the host activity, this view and the shared model. It fills the adapter and loads data
 * for the "report_index" argument, which falls back to 0. The host activity fetches this presenter
 * to submit the report.
 */
package com.talvetra.wowox.report.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.wowox.setting.R
import unnamed.ReportDetailsConstract
import unnamed.ReportDetailsPresenterImpl

class ReportDetailsFragment : BaseReportFragment(), ReportDetailsConstract.View {

    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews(contentView: View?) {
        // Only the layout manager is set here; the adapter is attached later in onLoad.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(getCurrentActivity())
        }
    }

    override fun onLoad() {
        detailsImpl.initAdapter(
            requireView().findViewById<RecyclerView>(R.id.recyclerView), arguments?.getInt("report_index") ?: 0
        )
        detailsImpl.getReportData(arguments?.getInt("report_index") ?: 0)
    }

    override fun isDispatchEnabled(): Boolean {
        return false
    }

    fun getReportDetailsPresenter(): ReportDetailsConstract.Presenter {
        return detailsImpl
    }

    /**
     * Lazy, so the host activity is looked up on first use, after attachment.
     */
    private val detailsImpl: ReportDetailsConstract.Presenter by lazy {
        ReportDetailsPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getReportMode())
    }
}
