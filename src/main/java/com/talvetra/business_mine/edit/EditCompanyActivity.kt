/*
 * Edits or adds one company entry for a profile. The screen is filled from an optional CompanyBean
 * extra, and user input is pushed into a CompanyModel, which the presenter shares to submit or
 * delete. The company field updates the model and the done button live through a text watcher. The
 * job text is copied into the model only when done is tapped. The period picker is built on the
 * first tap and reused after that, and its year columns are kept in list and list2.
 */
package com.talvetra.business_mine.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.profile.company.CompanyBean
import com.talvetra.framework.utils.KeyboardUtil
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.UIUtils

import java.util.ArrayList
import java.util.Date

import unnamed.CompanyModel
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import unnamed.ICompanyModel
import unnamed.MainThreadExecutor
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/editCompany")
class EditCompanyActivity : BaseActivity(), EditCompanyContract.View {
    /**
     * True only when a CompanyBean extra arrived. It sets the starting state of the done button
     * and whether the delete button shows.
     */
    private var isEdit = false
    private var dateOptions: OptionsPickerView<String>? = null
    private val companyModel: ICompanyModel by lazy { CompanyModel() }
    /**
     * Holds the first picker column; index i here pairs with index i of list2. Both lists are
     * filled only in initLinkOptionsPicker.
     */
    private val list = ArrayList<String>()
    private val list2 = ArrayList<List<String>>()
    /**
     * Lazy, so the presenter is given the same companyModel instance that this activity writes
     * user input into.
     */
    private val editCompanyImpl: EditCompanyContract.Presenter by lazy {
        EditCompanyPresenter(this, companyModel)
    }
    /**
     * The first access looks up the view and sets its label, so every use of toolbarNext goes
     * through that setup.
     */
    private val toolbarNext by lazy {
        UIUtils.findView<TextView>(this, R.id.toolbarNext).apply {
            text = "完成"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_company)
        // initData runs before initView because it sets isEdit, which initView reads. It also
        // fills the fields before the text watcher is attached, so the prefilled company text does
        // not reach the watcher.
        initData()
        initView()
    }

    private fun initData() {
        val companyBean =
            intent?.getParcelableExtra<CompanyBean>("companyBean")
        // Set before receiveData, so the model already holds this flag when the bean arrives.
        companyModel.fromFeed = intent?.getBooleanExtra("is_from_feed", false) ?: false
        isEdit = companyBean != null
        companyModel.receiveData(companyBean)
        if (null != companyBean) {
            findViewById<EditText>(R.id.editJob).setText(companyBean.job)
            findViewById<EditText>(R.id.editCompany).setText(companyBean.company)
            // The period is shown only when both dates are non-empty; otherwise the text is
            // cleared.
            if (!TextUtils.isEmpty(companyBean.startDate) && !TextUtils.isEmpty(companyBean.endDate)) {
                findViewById<TextView>(R.id.companyTime).text =
                    String.format("%s - %s", companyBean.startDate, companyBean.endDate)
            } else {
                findViewById<TextView>(R.id.companyTime).text = ""
            }
        }
    }

    private fun initView() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            finish()
        }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "添加公司信息"
        toolbarNext.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                // The job field has no watcher, so its current text reaches the model only here,
                // just before submission.
                companyModel.sendJob(findViewById<EditText>(R.id.editJob).text.toString())
                editCompanyImpl.submission()
            }
        })
        findViewById<TextView>(R.id.deleteCompany).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                editCompanyImpl.deleteCompany()
            }
        })
        findViewById<EditText>(R.id.editCompany).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: input of only spaces trims to empty, so done is disabled and greyed,
                // and an empty string is sent to the model.
                val isEmpty = TextUtils.isEmpty(s.toString().trim())
                toolbarNext.isEnabled = isEmpty.not()
                toolbarNext.setTextColor(
                    resources.getColor(if (isEmpty) R.color.wowo_color_ffb9b9b9 else R.color.wowo_main_text_color)
                )
                companyModel.sendCompany(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<RelativeLayout>(R.id.editCompanyTime).setOnClickListener(object :
            BaseClickListener() {
            override fun onViewClick(view: View?) {
                KeyboardUtil.hideKeyboard(this@EditCompanyActivity)
                // The picker is built and shown on the first tap and only shown again afterwards,
                // so list and list2 are never filled twice.
                if (dateOptions != null) {
                    dateOptions?.show()
                } else {
                    initLinkOptionsPicker()
                }
            }
        })
        // Prefilled text never passed through the watcher, so the starting enabled state and
        // colour come from isEdit.
        toolbarNext.isEnabled = isEdit
        findViewById<TextView>(R.id.deleteCompany).visibility = if (isEdit) View.VISIBLE else View.GONE
        if (isEdit) toolbarNext.setTextColor(resources.getColor(R.color.wowo_main_text_color)) else toolbarNext.setTextColor(resources.getColor(R.color.wowo_color_ffb9b9b9))

        // Posted with hashCode() as its tag, the same tag that finish hands to removeByTag.
        MainThreadExecutor.postDelayed(hashCode(), Runnable {
            KeyboardUtil.showKeyboard(activity, findViewById<EditText>(R.id.editCompany))
        }, 200L)
    }

    override fun finish() {
        MainThreadExecutor.removeByTag(hashCode())
        super.finish()
    }

    private fun initLinkOptionsPicker() {
        // The current year, parsed to an Int from DateUtil's formatted year string.
        val currentTime = Integer.parseInt((DateUtil.formatYear(Date(System.currentTimeMillis()))))
        dateOptions = OptionsPickerBuilder(this@EditCompanyActivity, object :
            OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // getOrNull with an empty-string fallback means an out-of-range index sends an
                // empty value instead of throwing.
                companyModel.sendEndY(list.getOrNull(options1) ?: "")
                companyModel.sendEndM(list2.getOrNull(options1)?.getOrNull(option2) ?: "")
                findViewById<TextView>(R.id.companyTime).text = companyModel.getStart() + " - " + companyModel.getEnd()
            }
        })
            .setTitleText("经历时间")
            .setContentTextSize(20)
            .setLineSpacingMultiplier(3f)
            .setTextXOffset(UIUtils.dp2px(3f), UIUtils.dp2px(3f), UIUtils.dp2px(3f))
            .build()

        // The second column for a start year offers "至今" and every year from now back to that start year
        val ms = mutableListOf("至今")
        // The range 0..50 is inclusive, so it gives 51 rows. With current year Y, row 0 is "Y年"
        // with ["至今","Y年"], and row 2 is "(Y-2)年" with ["至今","Y年","(Y-1)年","(Y-2)年"]. Each row
        // stores a copy of ms, so later additions leave earlier rows unchanged.
        for (item in 0..50) {
            val ny = currentTime - item
            list.add(String.format("%d年", ny))
            ms.add(String.format("%d年", ny))
            list2.add(ms.toMutableList())
        }
        dateOptions?.setPicker(list, list2, null)
        dateOptions?.show()
    }
}
