/*
 * Shows a form for adding or editing one school entry and sends every user action to an
 * EditSchoolPresenter, which calls back through the setter methods to fill the fields and show or
 * hide the name suggestion list. The intent extras choose the mode: a "type" of 0 means add, and
 * any other value loads the passed SchoolBean and shows the delete button. Listeners are set up in
 * initView before initData fills the fields. Because of that order, prefilled text already goes
 * through the text watcher.
 */
package com.talvetra.business_mine.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.UIUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/mine/editSchool")
class EditSchoolActivity : BaseActivity(), EditSchoolContract.View {

    /**
     * A missing intent or a missing extra both give 0, which is treated as add mode.
     */
    private val mType: Int by lazy {
        this@EditSchoolActivity.intent?.getIntExtra("type", 0) ?: 0
    }
    /**
     * 之前的数据
     */
    private val mSchoolBean: SchoolBean? by lazy {
        this@EditSchoolActivity.intent?.getParcelableExtra<SchoolBean>("schoolBean")
    }

    /**
     * The presenter is built on first use, with the "is_from_feed" flag set to false when the
     * extra is absent.
     */
    private val mPresenter: EditSchoolPresenter by lazy {
        val isFromFeed = this@EditSchoolActivity.intent?.getBooleanExtra("is_from_feed", false) == true
        EditSchoolPresenter(this, isFromFeed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_school)
        initView()
        initData()
    }

    private fun initView() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            onBackPressed()
        }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "添加学校信息"
        val nextBtn = UIUtils.findView<TextView>(this, R.id.toolbarNext)
        with(nextBtn) {
            text = "完成"
            // The starting colour is the hint colour; after the first text change, updateSendBtn
            // switches it between the main text colour and grey.
            setTextColor(resources.getColor(R.color.wowo_main_hint_color))
        }
        nextBtn.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                // A type of 0 sends 1 to the presenter and any other type sends 2; the delete
                // button sends 3.
                if (mType == 0) { //添加
                    mPresenter.uploadEditData(1)
                } else {
                    mPresenter.uploadEditData(2)
                }
            }
        })

        findViewById<EditText>(R.id.schoolSearch).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // This sets the flag only on a finger-down, and returning false lets the EditText
                // still handle the touch for focus and the cursor.
                mPresenter.setNeedRequest(true)
            }
            false
        }
        findViewById<EditText>(R.id.schoolSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only input becomes an empty string, which greys out the
                // button and is still passed on as a query.
                val inputStr = s?.toString()?.trim() ?: ""
                updateSendBtn(!TextUtils.isEmpty(inputStr))
                mPresenter.preQuerySchoolNameList(inputStr)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.schoolSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val inputStr = v.text?.toString()?.trim() ?: ""
                    mPresenter.preQuerySchoolNameList(inputStr)
                    if (!TextUtils.isEmpty(inputStr)) {
                        KeyboardUtils.hideSoftKeyboard(this@EditSchoolActivity)
                    }
                    // Returning false for the search action lets the default handling continue,
                    // while any other action is reported as handled.
                    return false
                }
                return true
            }

        })
        findViewById<RelativeLayout>(R.id.startTimeLayout).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                KeyboardUtils.hideSoftKeyboard(this@EditSchoolActivity)
                mPresenter.showStartTimePicker()
            }
        })
        findViewById<TextView>(R.id.professionSearch).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                KeyboardUtils.hideSoftKeyboard(this@EditSchoolActivity)
                mPresenter.showDepartmentPicker()
            }
        })
        findViewById<TextView>(R.id.btnDelete).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                KeyboardUtils.hideSoftKeyboard(this@EditSchoolActivity)
                mPresenter.uploadEditData(3)
            }
        })
    }

    private fun initData() {
        findViewById<LoadMoreRecyclerView>(R.id.schoolNameList).layoutManager = LinearLayoutManager(this)
        findViewById<LoadMoreRecyclerView>(R.id.schoolNameList).itemAnimator = null
        // The presenter is first created here, and it takes over the list's adapter.
        mPresenter.setSchoolNameListAdapter(findViewById<LoadMoreRecyclerView>(R.id.schoolNameList))
        if (mType == 0) {
            findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btnDelete).visibility = View.VISIBLE
            mSchoolBean?.let {
                // Each null field is shown as an empty string. Setting the name fires the text
                // watcher, which colours the button and sends a query for that name.
                setSchoolName(it.schoolName ?: "")
                setStartDate(it.startDate ?: "")
                setProfession(it.profession ?: "")
            }
            mPresenter.updateSchoolData(mSchoolBean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching lets the presenter drop its reference to this destroyed activity.
        mPresenter.detachView()
    }

    override fun getActivity(): BaseActivity = this

    override fun setSchoolName(text: String) {
        findViewById<EditText>(R.id.schoolSearch).setText(text)
        // This moves the cursor to the end, so an 8-character name leaves the selection at index
        // 8.
        findViewById<EditText>(R.id.schoolSearch).setSelection(text.length)
    }

    private fun updateSendBtn(enable: Boolean) {
        if (enable) {
            UIUtils.findView<TextView>(this, R.id.toolbarNext).setTextColor(resources.getColor(R.color.wowo_main_text_color))
        } else {
            UIUtils.findView<TextView>(this, R.id.toolbarNext).setTextColor(resources.getColor(R.color.wowo_color_ffb9b9b9))
        }
    }

    override fun setStartDate(time: String?) {
        findViewById<TextView>(R.id.startTimeText).text = time
    }

    override fun setProfession(department: String?) {
        findViewById<TextView>(R.id.professionSearch).text = department
    }

    override fun setSchoolNameListVisible(visible: Boolean) {
        findViewById<LoadMoreRecyclerView>(R.id.schoolNameList).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
