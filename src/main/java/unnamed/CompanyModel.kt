package unnamed

import com.talvetra.framework.bean.profile.company.CompanyBean

/**
 * ICompanyModel kept in memory for one screen. An edited entry starts from the bean it was opened
 * with, so fields the user leaves alone are sent back unchanged.
 */
class CompanyModel : ICompanyModel {
    override var fromFeed: Boolean = false

    private var companyId = 0
    private var job = ""
    private var company = ""
    private var start = ""
    private var end = ""
    private var industryId = ""
    private var industryName = ""

    override fun isFromFeed(): Boolean = fromFeed

    override fun receiveData(bean: CompanyBean?) {
        bean ?: return
        companyId = bean.id
        job = bean.job ?: ""
        company = bean.company ?: ""
        start = bean.startDate ?: ""
        end = bean.endDate ?: ""
        industryId = bean.industryId ?: ""
        industryName = bean.industryName ?: ""
    }

    override fun sendJob(job: String) {
        this.job = job
    }

    override fun sendCompany(company: String) {
        this.company = company
    }

    override fun sendEndY(year: String) {
        start = year
    }

    override fun sendEndM(year: String) {
        end = year
    }

    override fun getStart(): String = start

    override fun getEnd(): String = end

    override fun getCompanyId(): Int = companyId

    override fun getJob(): String = job

    override fun getCompany(): String = company

    override fun getStartDate(): String = start

    override fun getEndDate(): String = end

    override fun getIndustryId(): String = industryId

    override fun getIndustryName(): String = industryName
}
