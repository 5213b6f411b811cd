package unnamed

import com.talvetra.framework.bean.profile.company.CompanyBean

/**
 * The company entry being edited on the company screen: what the user typed and picked, read back
 * by EditCompanyPresenter when it sends the entry.
 */
interface ICompanyModel {
    /** True when the screen was opened from the feed; it then closes without the colleague prompt. */
    var fromFeed: Boolean

    fun isFromFeed(): Boolean

    /** Fills the model from the entry being edited; null for a new entry. */
    fun receiveData(bean: CompanyBean?)

    fun sendJob(job: String)

    fun sendCompany(company: String)

    /** First picker column: the year the job started. */
    fun sendEndY(year: String)

    /** Second picker column: the year it ended, or "至今". */
    fun sendEndM(year: String)

    fun getStart(): String

    fun getEnd(): String

    /** 0 for an entry that is not on the server yet. */
    fun getCompanyId(): Int

    fun getJob(): String

    fun getCompany(): String

    fun getStartDate(): String

    fun getEndDate(): String

    fun getIndustryId(): String

    fun getIndustryName(): String
}
