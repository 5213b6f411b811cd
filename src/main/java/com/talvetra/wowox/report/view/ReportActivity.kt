/*
 * Runs the report flow as a series of steps. It first wires the toolbar, then fills a shared
 * report model from the intent extras. It then opens either the reason list or, when
 * "report_index" is supplied, the details step directly. Step fragments reach the model through
 * getReportMode. The toolbar's next button is shown only on the details step, where it submits
 * through that step's presenter.
 */
package com.talvetra.wowox.report.view

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.wowox.setting.R
import unnamed.IReportModel
import unnamed.ReportModel

@Route(path = "/setting/report")
class ReportActivity : BaseStepGroupActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Toolbar handlers are bound before initView opens the first step, and both helpers rely
        // on setContentView having run.
        initEvent()
        initView()
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.toolbarTitle).text = "举报"
        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.toolbarNext).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                // Does nothing on other steps, because onStepChanged clears detailFragment there.
                detailFragment?.getReportDetailsPresenter()?.reportUser()
            }
        })
    }

    private var detailFragment: ReportDetailsFragment? = null

    /**
     * Any fragment other than ReportDetailsFragment, including null, hides the next button and
     * drops the stored reference.
     */
    override fun onStepChanged(isBackOper: Boolean?, fragment: BaseStepFragment?) {
        super.onStepChanged(isBackOper, fragment)
        if (fragment is ReportDetailsFragment) {
            detailFragment = fragment
            findViewById<TextView>(R.id.toolbarNext).visibility = View.VISIBLE
        } else {
            detailFragment = null
            findViewById<TextView>(R.id.toolbarNext).visibility = View.GONE
        }
    }

    private fun initView() {
        val fid: String? = intent.getStringExtra("fid")
        // An absent or empty fid is passed as the empty string, so setFid never receives null.
        model.setFid(if (TextUtils.isEmpty(fid)) "" else fid!!)
        // wowoxId is passed as read and may be null.
        model.setWowoxId(intent.getStringExtra("wowoxId"))
        // -1 marks a missing index; an index of 2, for example, skips the reason list and opens
        // details with 2.
        val index = intent.getIntExtra("report_index", -1)
        if (intent != null && index != -1) {
            val bundle = Bundle()
            bundle.putInt("report_index", index)
            navigateTo(ReportDetailsFragment::class.java, bundle)
        } else {
            navigateTo(ReportReasonFragment::class.java)
        }
    }

    fun getReportMode(): IReportModel {
        return model
    }

    /**
     * Created once on first access and shared by the step fragments through getReportMode.
     */
    private val model: IReportModel by lazy { ReportModel() }
}
