/*
 * Drives the report reason list. getReportData fetches the reasons, with a cache mode and a cache
 * key equal to the path. It stores each result in the shared model and shows its reasons. Tapping
 * a reason opens ReportDetailsFragment with that position.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.report.view.ReportDetailsFragment
import com.lanrerix.wwhttp.cache.model.CacheMode
import com.lanrerix.wwhttp.exception.ApiException

class ReportPresenterImpl(val context: Context, val constractView: ReportConstract.View, var iReportModel: IReportModel) : ReportConstract.Presenter {




    /**
     * Lazy, so initAdapter and the fetch callback use the same adapter.
     */
    private val reportAdapter: ReportReasonAdapter by lazy {
        ReportReasonAdapter(context)
    }

    override fun initAdapter(view: RecyclerView) {
        view.adapter = reportAdapter

        reportAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(`object`: Any?, position: Int) {

                var bundle= Bundle()
                // The tapped position travels under "report_index" and identifies which reason's
                // contents the details screen shows.
                bundle.putInt("report_index",position)
                constractView.getCurrentActivity().navigateTo(ReportDetailsFragment::class.java,bundle)
            }
        })
    }


    override fun getReportData() {
        HttpRequest.post("/v1/contacts/report/reportReason")
                .baseUrl(ApiPaths.getBaseUrl())
                .cacheKey("/v1/contacts/report/reportReason")
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .execute(object : HttpCallback<ReportBean>() {

                    override fun onSuccess(result: ReportBean) {
                        iReportModel.setReport(result)
                        reportAdapter.setItems(iReportModel.getReasons())
                    }

                    // Errors are ignored, and the list keeps whatever it last showed.
                    override fun onError(e: ApiException) {
                    }
                })
    }


}
