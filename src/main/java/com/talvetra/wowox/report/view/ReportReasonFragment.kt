/*
 * Lists the report reasons in a RecyclerView. On load, a presenter built on first use with the
 * host activity and the shared model fetches the data first and then attaches its adapter to the
 * list.
 */
package com.talvetra.wowox.report.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.wowox.setting.R
import unnamed.ReportConstract
import unnamed.ReportPresenterImpl

class ReportReasonFragment : BaseReportFragment(), ReportConstract.View {

    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews(contentView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(getCurrentActivity())
        }
    }

    override fun onLoad() {
        repostImpl.getReportData()
        repostImpl.initAdapter(requireView().findViewById(R.id.recyclerView))
    }

    /**
     * Built on first access, which needs the fragment to be attached to ReportActivity.
     */
    private val repostImpl: ReportConstract.Presenter by lazy {
        ReportPresenterImpl(getCurrentActivity(), this, getCurrentActivity().getReportMode())
    }
}
