package unnamed

import com.talvetra.framework.bean.ReportBean

class ReportModel : IReportModel {

    private var report: ReportBean? = null
    private var fid = ""
    private var wowoxId: String? = null
    private var black = false

    override fun setReport(report: ReportBean?) {
        this.report = report
    }

    override fun getReasons(): MutableList<ReportBean.ReasonBean>? = report?.reasons

    override fun getContents(position: Int): MutableList<ReportBean.ReasonBean.ContentBean>? =
            report?.reasons?.getOrNull(position)?.contents

    override fun setFid(fid: String) {
        this.fid = fid
    }

    override fun getFid(): String = fid

    override fun setWowoxId(wowoxId: String?) {
        this.wowoxId = wowoxId
    }

    override fun getTargetWowoxId(): String? = wowoxId

    override fun setBlack(black: Boolean) {
        this.black = black
    }

    override fun isBlack(): Boolean = black

    override fun getBlackUsers(): Boolean = black
}
