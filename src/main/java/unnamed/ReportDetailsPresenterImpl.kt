/*
 * Drives the report details screen, where the user picks a reason and an optional blacklist flag,
 * then submits. initAdapter binds the shared adapter to the model's contents for one reason
 * position. getReportData fills the model when it has no reasons yet. Both keep reasonValue on the
 * first content item, and clicks can change it. reportUser then posts reasonValue together with
 * the model's fid, target id and black flag.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.bean.ReportBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.OnItemClickListener
import com.lanrerix.wwhttp.exception.ApiException

class ReportDetailsPresenterImpl(val context: Context, val view: ReportDetailsConstract.View, var iReportModel: IReportModel) : ReportDetailsConstract.Presenter {

    /**
     * The selected content value, sent as "type". It starts empty until a list is loaded.
     */
    private var reasonValue=""

    /**
     * Lazy, so initAdapter and the getReportData callback share one adapter instance.
     */
    private val reportAdapter: ReportContentAdapter by lazy {
        ReportContentAdapter(context,iReportModel)
    }

    override fun initAdapter(view: RecyclerView, position: Int) {
        view.adapter = reportAdapter
        reportAdapter.setItems(iReportModel.getContents(position))
        // Selection index 0 matches the default reasonValue taken from the first content item on
        // the next line.
        reportAdapter.setIndex(0)

        // With a null or empty list, the safe calls yield null and toString() turns it into the
        // text "null".
        reasonValue = iReportModel.getContents(position)?.firstOrNull()?.value.toString()
        reportAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(`object`: Any?, position: Int) {
                // Clicks carry one of two payloads: a Boolean sets the blacklist flag in the
                // model, and a ContentBean moves the selection and replaces reasonValue.
                if (`object` is Boolean)
                    iReportModel.setBlack(`object`)
                else if(`object` is ReportBean.ReasonBean.ContentBean){
                    reportAdapter.setIndex(position)
                    reasonValue=`object`.value.toString()
                }

            }
        })
    }



    override fun reportUser() {
          // reasonValue comes from the last selection or load, and the model's isBlack() becomes
          // "1" or "0".
          HttpRequest.post("/v1/contacts/report/reportUser")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("type",reasonValue)
                .param("fid",iReportModel.getFid())
                .param("targetWowoxId",iReportModel.getTargetWowoxId())
                .param("ifBlack",if (iReportModel.isBlack()) "1" else "0")
                .execute(object : HttpCallback<String>() {

                    override fun onError(e: ApiException) {
                        ToastManager.show(e.message)
                    }

                    override fun onSuccess(result: String) {
                        ToastManager.show("举报成功")
                        // Closes the hosting activity only after the server accepts the report.
                        view.getCurrentActivity().finish()
                    }
                })
    }

    override fun getReportData(position: Int) {
        // reasons are only fetched while the model has none yet
        if(iReportModel.getReasons()!=null) return

        HttpRequest.post("/v1/contacts/report/reportReason")
                .baseUrl(ApiPaths.getBaseUrl())
                .execute(object : HttpCallback<ReportBean>() {

                    override fun onSuccess(result: ReportBean) {
                        iReportModel.setReport(result)
                        reportAdapter.setItems(iReportModel.getContents(position))
                        // Reads the contents again after setReport, so the default reason comes
                        // from the newly stored data.
                        reasonValue=iReportModel.getContents(position)?.firstOrNull()?.value.toString()

                    }

                    // Failures are ignored, so the adapter and reasonValue stay as they were.
                    override fun onError(e: ApiException) {
                    }
                })
    }



}
