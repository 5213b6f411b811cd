/*
 * MVP contract for the report details page. Its view exposes a ReportActivity. Its presenter loads
 * data and sets up a RecyclerView for a given position, and also declares reportUser.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.MvpView
import com.talvetra.wowox.report.view.ReportActivity

/**
 * 举报详单页面接口
 */
interface ReportDetailsConstract {
    //view
    interface View : MvpView{
        fun getCurrentActivity(): ReportActivity
    }

    //Presenter
    interface Presenter  {
        fun getReportData(position: Int)

        fun initAdapter(view: RecyclerView, position: Int)

        fun reportUser()
    }
}
