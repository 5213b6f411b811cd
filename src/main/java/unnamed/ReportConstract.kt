/*
 * MVP contract for the report page: the view exposes its ReportActivity, and the presenter loads
 * report data and attaches an adapter to a given RecyclerView.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.talvetra.wowox.report.view.ReportActivity

/**
 * 举报页面接口
 */
interface ReportConstract {
    //view
    interface View : MvpView{
        fun getCurrentActivity(): ReportActivity
    }

    //Presenter
    interface Presenter  {
        fun getReportData()

        fun initAdapter(view: RecyclerView)
    }
}
