/*
 * Drives a screen for adding, changing or deleting a school entry on the user's profile. As the
 * user types a school name, queries are throttled, sent to the school list endpoint, and only the
 * newest response fills the suggestion list. Tapping a suggestion makes a new SchoolBean the
 * current selection and fetches that school's departments for the department picker. The year and
 * department pickers write into that shared selection, and uploadEditData posts it with a handle
 * code. On success the activity finishes with RESULT_OK, sometimes after a follow-up dialog or a
 * feed notification.
 */
package com.talvetra.business_mine.edit

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.bean.profile.school.SchoolDepartmentApiBean
import com.talvetra.framework.bean.profile.school.SchoolDepartmentBean
import com.talvetra.framework.bean.profile.school.SchoolNameApiBean
import com.talvetra.framework.bean.profile.school.SchoolNameBean
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.wwhttp.exception.ApiException
import java.util.Calendar
import java.util.Date
import unnamed.ApiPaths
import unnamed.FeedChangeEvent
import unnamed.HttpRequest
import unnamed.ListUtils
import unnamed.MainThreadExecutor
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import unnamed.PostRequest
import unnamed.Router
import com.talvetra.business_feed.bean.SchoolDepartmentPickerData
import unnamed.SchoolNameModel
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import unnamed.ToastManager
import unnamed.WCommonDialog

/**
 * The constructor attaches the view straight away. fromFeed only changes what happens after a
 * successful add.
 */
class EditSchoolPresenter(view: EditSchoolContract.View, val fromFeed: Boolean = false) : EditSchoolContract.Presenter {

    /**
     * This reads the SchoolBean extra from the hosting activity's intent on first access. Only its
     * id is reused, so picking a new school name still updates the same record.
     */
    private val intentSchoolBean by lazy {
        this.view?.getActivity()?.intent?.getParcelableExtra<SchoolBean>("schoolBean")
    }

    private var view: EditSchoolContract.View? = null
    /**
     * This is the minimum gap in milliseconds between immediate name queries. It is also the delay
     * used for a deferred query.
     */
    private var requestInterval = 1000L
    private var lastQueryTime = 0L
    /**
     * These counters act as request tokens. Each request captures the value at send time, and a
     * response is applied only if no newer request has been sent since.
     */
    private var nameQueryCount = 0
    private var departmentQueryCount = 0
    /**
     * When this is false, the next name query is skipped once and the flag is set back to true.
     * The suggestion click clears it, so the query that follows a selection is suppressed.
     */
    private var needRequest = false

    /**
     * This is the school being edited. Null means no valid school has been chosen, which blocks
     * the year picker and upload.
     */
    private var sourceSchoolBean: SchoolBean? = null
    /**
     * After a successful fetch, index 0 holds the placeholder entry. The order matches the
     * picker's rows, so a picker index maps straight into this list.
     */
    private var departmentList: MutableList<SchoolDepartmentBean>? = null

    private val splashDialog by lazy {
        WCommonDialog(this.view?.getActivity() as Activity, "已更新学校信息", "").apply {
            setButtonText("取消", "看看校友")
        }
    }

    private val nameAdapter by lazy {
        SimpleCementAdapter()
    }

    private val startTimePicker by lazy {
        buildStartTimePicker()
    }

    private val departmentPicker by lazy {
        buildDepartmentPicker()
    }

    init {
        attachView(view)
    }

    override fun attachView(mvpView: EditSchoolContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        MainThreadExecutor.removeByTag(hashCode())
        view = null
    }

    override fun setNeedRequest(need: Boolean) {
        needRequest = need
    }

    override fun setSchoolNameListAdapter(recyclerView: LoadMoreRecyclerView) {
        nameAdapter.addEventHook(object : OnClickEventHook<SchoolNameModel.SchoolNameHolder>(SchoolNameModel.SchoolNameHolder::class.java) {
            override fun onClick(v: View, holder: SchoolNameModel.SchoolNameHolder, position: Int, model: CementModel<*>) {
                if (model !is SchoolNameModel) return
                val nameBean = model.mData
                needRequest = false

                // A fresh bean is built instead of mutating the previous one, so the earlier start
                // date and profession are dropped. That is why the view fields below are reset to
                // empty.
                sourceSchoolBean = SchoolBean()
                sourceSchoolBean?.id = intentSchoolBean?.id ?: 0
                sourceSchoolBean?.scid = nameBean.scid
                sourceSchoolBean?.schoolName = nameBean.name

                val schoolBean = sourceSchoolBean!!

                view?.setSchoolName(schoolBean.schoolName ?: "")
                view?.setStartDate(schoolBean.startDate ?: "")
                view?.setProfession(schoolBean.profession ?: "")

                // 隐藏校名输入列表
                view?.setSchoolNameListVisible(false)

                // 清空数据
                nameAdapter.updateDataList(mutableListOf())

                // 查询学校对应的学院系别
                querySchoolProfessionApi("${nameBean.scid}")
            }

            override fun onBind(viewHolder: SchoolNameModel.SchoolNameHolder): View? {
                return viewHolder.itemView
            }
        })
        recyclerView.adapter = nameAdapter
    }

    override fun preQuerySchoolNameList(schoolName: String) {
        // This cancels any deferred query posted by an earlier keystroke, so at most one delayed
        // query is pending.
        MainThreadExecutor.removeByTag(hashCode())
        // 不满足查询条件
        if (querySchoolNameListInternal(schoolName)) return
        val current = System.currentTimeMillis()
        // Example: a call at t=5000 with lastQueryTime 0 queries immediately. A call at t=5400 is
        // deferred to about t=6400. A call at t=5900 cancels that one and defers to about t=6900.
        // Because lastQueryTime updates on every call, steady typing keeps pushing the query back.
        if (current - lastQueryTime > requestInterval) {
            querySchoolNameList(schoolName)
        } else {
            MainThreadExecutor.postDelayed(hashCode(), Runnable {
                querySchoolNameList(schoolName)
            }, requestInterval)
        }
        lastQueryTime = current
    }

    // 查询输入框对应关键字的学校列表
    private fun querySchoolNameList(schoolName: String?) {
        nameQueryCount++
        val tempCount = nameQueryCount
        val request = HttpRequest.post("/v1/setting/school/getSchoolList")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("schoolName", schoolName)
        (request as PostRequest).execute(object : HttpCallback<SchoolNameApiBean>() {
            // Errors are shown even for stale requests, because the token check only guards
            // success.
            override fun onError(e: ApiException) {
                val error = e.message
                if (TextUtils.isEmpty(error)) {
                    ToastManager.show("获取学校列表失败")
                } else {
                    ToastManager.show(error!!)
                }
            }

            override fun onSuccess(result: SchoolNameApiBean) {
                // 输出最近一次搜寻关键字的结果
                if (tempCount == nameQueryCount) updateSchoolNameList(result)
            }
        }.createCallback())
    }

    // 查询是否满足请求条件
    private fun querySchoolNameListInternal(schoolName: String?): Boolean {
        // Returning true means "do not query". The cases are a suppressed first call, no network,
        // or empty text.
        if (!needRequest) {
            needRequest = true
            return true
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return true
        }

        // Clearing the text resets the whole selection, including the department list, so no
        // picker can open until a school is chosen again.
        if (TextUtils.isEmpty(schoolName)) {
            view?.setSchoolNameListVisible(false)
            nameAdapter.updateDataList(mutableListOf())
            sourceSchoolBean = null
            departmentList = null
            view?.setStartDate("")
            view?.setProfession("")
            return true
        }

        view?.setSchoolNameListVisible(true)
        return false
    }

    // 更新展示的学校名称列表
    private fun updateSchoolNameList(nameApiBean: SchoolNameApiBean) {
        if (CollectionUtils.isEmpty(nameApiBean.schoolList)) {
            // The empty-view model is set before the list update, so the adapter can show the
            // empty placeholder when no schools come back.
            nameAdapter.setEmptyViewModel(EmptySchoolItemModel("没有相关学校"))
        }
        nameAdapter.updateDataList(wrapSchoolNameModels(nameApiBean.schoolList))
    }

    private fun wrapSchoolNameModels(schoolNames: MutableList<SchoolNameBean>?): MutableList<SchoolNameModel> {
        return if (!CollectionUtils.isEmpty(schoolNames)) {
            val size = schoolNames!!.size
            val schoolNameModels = ArrayList<SchoolNameModel>(size)
            for (i in 0 until size) {
                schoolNameModels.add(SchoolNameModel(schoolNames[i]))
            }
            schoolNameModels
        } else {
            mutableListOf()
        }
    }

    override fun showStartTimePicker() {
        if (sourceSchoolBean == null) return
        // The picker is built lazily on first use. It can be null if no activity was available at
        // that moment.
        startTimePicker?.show()
    }

    override fun showDepartmentPicker() {
        // A null list, or one never loaded, keeps the picker closed. A loaded list always has at
        // least the placeholder entry.
        if (CollectionUtils.isEmpty(departmentList)) return
        departmentPicker?.show()
    }

    /**
     * This takes a school supplied from outside, or clears the selection with null. A non-null
     * school triggers a department fetch so the picker is ready.
     */
    override fun updateSchoolData(school: SchoolBean?) {
        if (school == null) {
            sourceSchoolBean = null
            departmentList = null
        } else {
            sourceSchoolBean = school
            querySchoolProfessionApi("${school.scid}")
        }
    }

    /**
     * The handle value selects the action: 1 adds, 2 changes and 3 deletes, matching the branches
     * below. For adds the id is sent empty. Null fields are sent as empty strings.
     */
    override fun uploadEditData(handle: Int) {
        if (sourceSchoolBean == null) {
            ToastManager.show("请选择合适的学校名称")
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        val request = HttpRequest.post("/v1/account/profile/alterSchool")
            .baseUrl(ApiPaths.getBaseUrl())
            .param("handle", "$handle")
            .param("id", if (handle == 1) "" else (sourceSchoolBean?.let { "${it.id}" } ?: ""))
            .param("scid", sourceSchoolBean?.let { "${it.scid}" } ?: "")
            .param("schoolName", sourceSchoolBean?.schoolName ?: "")
            .param("profession", sourceSchoolBean?.profession ?: "")
            .param("startDate", sourceSchoolBean?.startDate ?: "")
        (request as PostRequest).execute(object : HttpCallback<UserBean>() {
            override fun onError(e: ApiException) {
                val error = e.message
                if (TextUtils.isEmpty(error)) {
                    ToastManager.show(when (handle) { 2 -> "修改学校失败"; 3 -> "删除学校失败"; else -> "添加学校失败" })
                } else {
                    ToastManager.show(error!!)
                }
            }

            override fun onSuccess(result: UserBean) {
                // The response is ignored when the activity is gone or closing, because every
                // branch would touch its window or finish it.
                if (view?.getActivity() == null || view?.getActivity()?.isFinishing != false || view?.getActivity()?.isDestroyed != false) return
                when (handle) {
                    1 -> {// 添加学校
                        if ((result.user?.school?.size ?: 0) > 0) {
                            // Coming from the feed, the activity finishes after notifying the
                            // feed, without setting RESULT_OK.
                            if (fromFeed) {
                                FeedChangeEvent.notify(4, scrollToTop = true)
                                view?.getActivity()?.finish()

                                return
                            }

                            splashDialog.setListener(object : WCommonDialog.onClickListener {
                                override fun sure() {
                                    splashDialog.dismiss()
                                    // The first school returned supplies the scid and name passed
                                    // to the company search route.
                                    val bean = ListUtils.first(result.user.school) // 取第一个

                                    //去公司检索
                                    Router.getInstance()
                                        .build("/mine/CompanySearch")
                                        .withInt("company_search_cate_id", bean.scid)
                                        .withString("company_search_title", bean?.schoolName)
                                        .withString("company_search_type", "2")
                                        .navigation(view?.getActivity())

                                    finishActivity()
                                }

                                override fun cancle() {
                                    splashDialog.dismiss()
                                    finishActivity()
                                }
                            })
                            splashDialog.show()
                        } else {
                            finishActivity()
                        }
                    }
                    2 -> {// 修改学校
                        ToastManager.show("修改学校成功")
                        finishActivity()
                    }
                    3 -> {// 删除学校
                        ToastManager.show("删除学校成功")
                        finishActivity()
                    }
                }
            }
        }.createCallback())
    }

    /**
     * This sets RESULT_OK with no data intent, so the caller only learns that something changed.
     */
    private fun finishActivity() {
        view?.getActivity()?.let {
            it.setResult(Activity.RESULT_OK, null)
            it.finish()
        }
    }

    // 通过学校的scid查询对应的学院系别
    private fun querySchoolProfessionApi(scid: String) {
        // The network check comes before the counter increment, so an offline call leaves the
        // token for any in-flight request valid.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return
        }
        departmentQueryCount++
        val tempCount = departmentQueryCount
        val request = HttpRequest.post("/v1/setting/school/getDepartmentList").baseUrl(ApiPaths.getBaseUrl()).param("scid", scid)
        (request as PostRequest).execute(object : HttpCallback<SchoolDepartmentApiBean>() {
            override fun onError(e: ApiException) {
                val error = e.message
                if (TextUtils.isEmpty(error)) {
                    ToastManager.show("获取学院失败")
                } else {
                    ToastManager.show(error!!)
                }
            }

            override fun onSuccess(result: SchoolDepartmentApiBean) {
                // 只处理最近一次请求的结果
                if (tempCount == departmentQueryCount) {
                    // The response list is mutated in place to add the placeholder. departmentList
                    // and the picker data are built from the same list, which keeps their indexes
                    // aligned.
                    departmentList = wrapSchoolDepartmentBean(result.departmentList)
                    departmentPicker?.setPicker(wrapSchoolDepartmentPickerData(departmentList))
                }
            }
        }.createCallback())
    }

    // 给学院系别列表添加一个空的数据
    private fun wrapSchoolDepartmentBean(department: MutableList<SchoolDepartmentBean>?): MutableList<SchoolDepartmentBean>? {
        // A null list stays null and yields an empty picker. An empty list becomes just the
        // placeholder.
        if (department != null) {
            val emptyBean = SchoolDepartmentBean()
            emptyBean.isEmpty = true
            emptyBean.department = "无"
            department.add(0, emptyBean)
        }
        return department
    }

    // 封装一层数据
    private fun wrapSchoolDepartmentPickerData(department: MutableList<SchoolDepartmentBean>?): MutableList<SchoolDepartmentPickerData> {
        return if (!CollectionUtils.isEmpty(department)) {
            val size = department!!.size
            val departmentPickerDatas = ArrayList<SchoolDepartmentPickerData>(size)
            for (i in 0 until size) {
                departmentPickerDatas.add(SchoolDepartmentPickerData(department[i]))
            }
            departmentPickerDatas
        } else {
            mutableListOf()
        }
    }

    // 初始化一个入学时间的选择器
    private fun buildStartTimePicker(): TimePickerView? {
        // Only the year is shown. The range runs from about a century ago up to the current year,
        // and the picker opens at the current year.
        val currentDate = Date(System.currentTimeMillis())
        val curYear = DateUtil.formatYear(currentDate).toInt()
        val maxCal = Calendar.getInstance()
        maxCal.set(curYear, 1, 1)
        val minCal = Calendar.getInstance()
        minCal.set(curYear - 100, 0, 0)

        return if (view != null && view?.getActivity() != null) {
            TimePickerBuilder(view!!.getActivity(), object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    val schoolBean = sourceSchoolBean ?: return
                    // The chosen date is stored as its formatted year string. A selection is
                    // ignored if the school was cleared while the picker was open.
                    schoolBean.startDate = DateUtil.formatYear(date)
                    view?.setStartDate(schoolBean.startDate)
                }
            })
                .setType(booleanArrayOf(true, false, false, false, false, false))
                .setLineSpacingMultiplier(2.5f)
                .setDate(maxCal)
                .setRangDate(minCal, maxCal)
                .setTitleText("入学时间")
                .build()
        } else {
            null
        }
    }

    // 初始化一个学院的选择器
    private fun buildDepartmentPicker(): OptionsPickerView<SchoolDepartmentPickerData>? {
        return if (view != null && view?.getActivity() != null) {
            OptionsPickerBuilder(view!!.getActivity(), object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    val schoolBean = sourceSchoolBean ?: return
                    // options1 indexes departmentList directly. This depends on the picker having
                    // been fed from that same list.
                    val department = departmentList?.get(options1)
                    // Choosing the placeholder stores an empty profession but shows the
                    // placeholder label in the view.
                    if (department?.isEmpty == true) {
                        schoolBean.profession = ""
                        view?.setProfession("无")
                    } else {
                        schoolBean.profession = department?.department
                        view?.setProfession(schoolBean.profession)
                    }
                }
            })
                .setLineSpacingMultiplier(2.5f)
                .setTitleText("学院")
                .build()
        } else {
            null
        }
    }

}
