package com.talvetra.business_mine.edit

import android.app.Activity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

/**
 * The school editor: the screen shows the chosen school, start year and department, and the
 * presenter searches names, fills the pickers and sends the entry.
 */
interface EditSchoolContract {

    interface View : MvpView {
        fun getActivity(): Activity?

        fun setSchoolName(name: String)

        fun setStartDate(date: String?)

        fun setProfession(profession: String?)

        fun setSchoolNameListVisible(visible: Boolean)
    }

    interface Presenter : WowoPresenter<View> {
        fun setNeedRequest(need: Boolean)

        fun setSchoolNameListAdapter(recyclerView: LoadMoreRecyclerView)

        fun preQuerySchoolNameList(schoolName: String)

        fun showStartTimePicker()

        fun showDepartmentPicker()

        fun updateSchoolData(school: SchoolBean?)

        fun uploadEditData(handle: Int)
    }
}
