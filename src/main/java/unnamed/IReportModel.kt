package unnamed

import com.talvetra.framework.bean.ReportBean

/**
 * What one report holds while its steps run: the reasons from the server, the reported user and
 * feed, and whether the user is also to be blocked.
 */
interface IReportModel {

    fun setReport(report: ReportBean?)

    /** The reasons, null until the server's list is in. */
    fun getReasons(): MutableList<ReportBean.ReasonBean>?

    /** The details of the reason at position; null when there is no such reason. */
    fun getContents(position: Int): MutableList<ReportBean.ReasonBean.ContentBean>?

    fun setFid(fid: String)
    fun getFid(): String

    fun setWowoxId(wowoxId: String?)
    fun getTargetWowoxId(): String?

    fun setBlack(black: Boolean)
    fun isBlack(): Boolean

    /** The state of the block switch: the same flag as isBlack. */
    fun getBlackUsers(): Boolean
}
