/*
 * Drives a school search: each text change enters querySchoolListApi, which drops echoes of a
 * picked name, offline state and empty input, throttles bursts, then posts the name to the
 * school-list endpoint and shows only the newest response in the shared adapter. Tapping a result
 * stores it as currentSchoolBean, writes the name back into the view and clears the list.
 * backWithResult hands that selection to the calling activity. The view is held only between
 * attachView and detachView, and every view call is null-safe, so late callbacks leave a detached
 * view alone.
 */
package com.talvetra.wowox.search

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.bean.profile.school.SchoolNameApiBean
import com.talvetra.framework.bean.profile.school.SchoolNameBean
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.EmptyViewItemModel
import unnamed.HttpRequest
import unnamed.MainThreadExecutor
import unnamed.SchoolNameModel
import unnamed.ToastManager

class SearchSchoolPresenter : ISearchSchoolInterface.IPresenter {

    // Incremented per request so that only the latest response is shown
    private var requestCount = 0
    /**
     * Created on first use, so setAdapter and the query results work on the same instance.
     */
    private val adapter: SimpleCementAdapter by lazy { SimpleCementAdapter() }

    /**
     * Selection that backWithResult returns; null until a school is tapped, and reset when the
     * search text is emptied.
     */
    private var currentSchoolBean: SchoolBean? = null
    private var view: ISearchSchoolInterface.IView? = null
    // Cleared after a school is picked so the resulting text change does not trigger a query
    private var needRequest = true
    /**
     * Time of the last call that passed the pre-checks, updated even when the query was deferred,
     * so a steady stream of keystrokes keeps pushing the request back.
     */
    private var lastQueryTime: Long = 0
    private val requestInterval : Long = 800

    override fun attachView(mvpView: ISearchSchoolInterface.IView?) {
        this.view = mvpView
    }

    override fun detachView() {
        this.view = null
    }

    override fun setAdapter(recyclerView: LoadMoreRecyclerView) {
        @Suppress("UNCHECKED_CAST")
        adapter.addEventHook(object : OnClickEventHook<SchoolNameModel.SchoolNameHolder>(SchoolNameModel.SchoolNameHolder::class.java) {
            override fun onClick(view: View, viewHolder: SchoolNameModel.SchoolNameHolder, position: Int, rawModel: CementModel<*>) {
                rawModel as? SchoolNameModel ?: return
                val school = rawModel.mData
                // Set before updateSchoolName so the text change it causes is swallowed by
                // preQuerySchoolNameList instead of starting another search.
                needRequest = false
                val schoolBean = SchoolBean()
                schoolBean.scid = school.scid
                schoolBean.schoolName = school.name
                currentSchoolBean = schoolBean
                this@SearchSchoolPresenter.view?.updateSchoolName(schoolBean.schoolName ?: "")
                this@SearchSchoolPresenter.view?.setSchoolNameVisibility(false)
                adapter.updateDataList(ArrayList())
            }

            override fun onBind(viewHolder: SchoolNameModel.SchoolNameHolder): View? = viewHolder.itemView
        })
        recyclerView.setAdapter(adapter)
    }

    override fun querySchoolListApi(schoolName: String) {
        // Cancels any deferred query from this instance, since hashCode is the tag here and in
        // postDelayed. Example: calls at 0, 300 and 600 ms send the first at once; the second is
        // scheduled for 1100 but cancelled, and the third goes out at 1400.
        MainThreadExecutor.removeByTag(hashCode())
        if (preQuerySchoolNameList(schoolName)) {
            return
        }

        // Queries typed in quick succession are delayed by the request interval
        val requestTime = System.currentTimeMillis()
        if (requestTime - lastQueryTime > requestInterval) {
            querySchoolNameListInternal(schoolName)
        } else {
            MainThreadExecutor.postDelayed(hashCode(), Runnable {
                querySchoolNameListInternal(schoolName)
            }, requestInterval)
        }
        lastQueryTime = requestTime
    }

    private fun querySchoolNameListInternal(schoolName: String) {
        requestCount++
        val myRequestCount = requestCount
        HttpRequest.post("/v1/setting/school/getSchoolList")
            .baseUrl(ApiPaths.getBaseUrl())
            .params("schoolName", schoolName)
            .execute(object: HttpCallback<SchoolNameApiBean>() {
                override fun onError(e: ApiException) {
                    val errorMsg = e.message
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastManager.show("获取学校列表失败")
                    } else {
                        ToastManager.show(errorMsg)
                    }
                }

                override fun onSuccess(result: SchoolNameApiBean) {
                    if (myRequestCount == requestCount) {
                        updateSchoolNameList(result)
                    }
                }
            })
    }

    private fun updateSchoolNameList(schoolBeanApiBean: SchoolNameApiBean) {
        // A missing or empty list installs the empty-state model and then clears the data, so the
        // placeholder replaces the old rows.
        if (CollectionUtils.isEmpty(schoolBeanApiBean.schoolList)) {
            adapter.setEmptyViewModel(object : EmptyViewItemModel("没有相关学校"){
                init {
                    setIconRes(R.drawable.ic_empty_view)
                }
            })
        }
        adapter.updateDataList(wrapSchoolNameModels(schoolBeanApiBean.schoolList))
    }

    private fun wrapSchoolNameModels(schoolList: MutableList<SchoolNameBean>?): MutableList<SchoolNameModel> {
        // Null and empty input both give a new empty list.
        return if (!CollectionUtils.isEmpty(schoolList)) {
            schoolList?.map {
                SchoolNameModel(it)
            }?.toMutableList()
        } else {
            mutableListOf()
        }!!
    }

    private fun preQuerySchoolNameList(schoolName: String): Boolean {
        // One-shot skip that resets the flag so the next edit queries normally; it is checked
        // first, so it applies even when offline.
        if (!needRequest){
            needRequest = true
            return true
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请检测网络")
            return true
        }

        // Clearing the text also drops the current selection and empties the list.
        if (TextUtils.isEmpty(schoolName)) {
            view?.setSchoolNameVisibility(false)
            adapter.updateDataList(ArrayList())
            currentSchoolBean = null
            return true
        }
        view?.setSchoolNameVisibility(true)
        return false
    }

    override fun backWithResult() {
        // Does nothing once the view is detached or has no activity; otherwise currentSchoolBean,
        // which may be null, goes back under the key "schoolBean".
        val baseActivity = view?.getBaseActivity()
        if (baseActivity != null) {
            val intent = Intent()
            intent.putExtra("schoolBean", currentSchoolBean as Parcelable?)
            baseActivity.setResult(Activity.RESULT_OK, intent)
            baseActivity.finish()
        }
    }
}
