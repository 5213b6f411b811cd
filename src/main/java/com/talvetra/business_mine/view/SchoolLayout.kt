/*
 * Shows the first school from a profile's school list and opens the shared search screen with
 * search type "2" when it is tapped. The constructors bind tvSchool1 and tvGotoMoreSchoolMate
 * through initViews before setData can be used. An empty or null list sets the layout to GONE.
 * Otherwise the first entry's schoolName is shown, and both views route with its scid, or 0 when
 * scid is missing.
 */
package com.talvetra.business_mine.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvetra.business_mine.R
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.wwutil.CollectionUtils

import unnamed.Router

/**
 * 学校
 * */
class SchoolLayout: RelativeLayout {

    constructor(context: Context) : super(context){
        initViews(getContext())
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initViews(getContext())
    }

    lateinit var tvSchool1: TextView
    lateinit var tvGotoMoreSchoolMate: TextView

    private fun initViews(context: Context){
        inflate(context, R.layout.layout_school, this)
        tvSchool1 = findViewById(R.id.tvSchool1)!!
        tvGotoMoreSchoolMate = findViewById(R.id.tvGotoMoreSchoolMate)!!
    }

    fun setData(schoolList: List<SchoolBean>?, wowoId: String?, nickName: String?, isFullShow: Boolean = false) {
        if (CollectionUtils.isEmpty(schoolList)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // If CollectionUtils.get returns null for index 0, the layout stays visible without text
        // or click handling.
        if (schoolList?.size ?: 0 > 0 && CollectionUtils.get(schoolList, 0) != null) {
            tvSchool1.visibility = View.VISIBLE
            val firstSchool = CollectionUtils.get(schoolList, 0)
            tvSchool1.text = firstSchool?.schoolName
            tvGotoMoreSchoolMate.setText("查看同学")

            // This uses the same route as company entries; only the type "2" and the
            // scid/schoolName arguments differ.
            tvSchool1.setOnClickListener {
                Router.getInstance().build("/mine/CompanySearch")
                    .withInt("company_search_cate_id", firstSchool?.scid ?: 0)
                    .withString("company_search_title", firstSchool?.schoolName)
                    .withString("company_search_type", "2")
                    .navigation(context)
            }
            tvGotoMoreSchoolMate.setOnClickListener {
                Router.getInstance().build("/mine/CompanySearch")
                    .withInt("company_search_cate_id", firstSchool?.scid ?: 0)
                    .withString("company_search_title", firstSchool?.schoolName)
                    .withString("company_search_type", "2")
                    .navigation(context)
            }
        }
    }

    /**
     * Appends startDate and then profession, each after " - ", and only while the text so far is
     * non-empty. Example: "S", "2015", "P" gives "S - 2015 - P". An empty schoolName is returned
     * without any additions.
     */
    private fun getText(bean: SchoolBean?): String {
        if (bean == null) {
            return ""
        }
        var result = bean.schoolName
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(bean.startDate)) {
            result += " - ${bean.startDate}"
        }
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(bean.profession)) {
            result += " - ${bean.profession}"
        }
        return result
    }
}
