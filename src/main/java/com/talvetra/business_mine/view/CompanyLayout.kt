/*
 * Shows the first company from a profile's company list and opens a company search screen when it
 * is tapped. Both constructors run initViews, so the two TextView fields are bound before setData
 * can be called. setData hides the whole view when the list is empty or null. Otherwise it fills
 * tvCompany1 from the first entry and gives both text views the same route with search type "1".
 */
package com.talvetra.business_mine.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvetra.business_mine.R
import com.talvetra.framework.bean.profile.company.CompanyBean
import com.talvetra.wwutil.CollectionUtils

import unnamed.Router

/**
 * 公司
 * */
class CompanyLayout: RelativeLayout {

    constructor(context: Context) : super(context){
        initViews(getContext())
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initViews(getContext())
    }

    lateinit var tvCompany1: TextView
    lateinit var tvGotoMoreColleague: TextView

    private fun initViews(context: Context){
        inflate(context, R.layout.layout_company, this)
        // The !! and lateinit rely on layout_company containing both ids, and inflate must run
        // first so findViewById can find them.
        tvCompany1 = findViewById(R.id.tvCompany1)!!
        tvGotoMoreColleague = findViewById(R.id.tvGotoMoreColleague)!!
    }

    fun setData(companyList: List<CompanyBean>?, wowoId: String?, nickName: String?, isFullShow: Boolean = false) {
        if (CollectionUtils.isEmpty(companyList)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The empty check above already ensures size > 0. If CollectionUtils.get returns null for
        // index 0, the view stays visible but no text or listener is set.
        if (companyList?.size ?: 0 > 0 && CollectionUtils.get(companyList, 0) != null) {
            val firstCompany = CollectionUtils.get(companyList, 0)
            tvCompany1.visibility = View.VISIBLE
            tvCompany1.text = firstCompany.company
            tvGotoMoreColleague.setText("查看同事")

            // Both listeners capture firstCompany and build the same route. A missing companyId is
            // sent as 0.
            tvCompany1.setOnClickListener {
                Router.getInstance().build("/mine/CompanySearch")
                    .withInt("company_search_cate_id", firstCompany?.companyId ?: 0)
                    .withString("company_search_title", firstCompany?.company)
                    .withString("company_search_type", "1")
                    .navigation(context)
            }
            tvGotoMoreColleague.setOnClickListener {
                Router.getInstance().build("/mine/CompanySearch")
                    .withInt("company_search_cate_id", firstCompany?.companyId ?: 0)
                    .withString("company_search_title", firstCompany?.company)
                    .withString("company_search_type", "1")
                    .navigation(context)
            }
        }
    }

    /**
     * Joins company, job and date range with " - ". The job and dates are added only while the
     * text so far is non-empty. Example: company "A", job "B", start "2018", end "2020" gives "A -
     * B - 2018年至2020年". An end date containing "至今" is appended as it is, giving "A - B -
     * 2018年至今".
     */
    private fun getText(bean: CompanyBean?): String {
        if (bean == null) {
            return ""
        }
        var result = bean.company
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(bean.job)) {
            result += " - ${bean.job}"
        }
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(bean.startDate) && !TextUtils.isEmpty(bean.endDate)) {
            result += " - ${getTime(bean.startDate)}"
            result += if (bean.endDate.contains("至今")) {
                bean.endDate
            } else {
                "至${getTime(bean.endDate)}"
            }
        }
        return result
    }

    /**
     * Adds "年" only when it is absent, so "2018" becomes "2018年" and "2018年" stays unchanged.
     */
    private fun getTime(time: String): String {
        return if (time.contains("年")) {
            time
        } else {
            "${time}年"
        }
    }
}
