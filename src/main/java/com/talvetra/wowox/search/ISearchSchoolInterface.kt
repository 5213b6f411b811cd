/*
 * Contract between the school search screen and its presenter: the presenter binds the result
 * list, runs name queries and returns the chosen school, while the view shows the chosen name,
 * switches its visibility and supplies the host activity.
 */
package com.talvetra.wowox.search

import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

interface ISearchSchoolInterface {
    interface IView : MvpView{
        fun setSchoolNameVisibility(visible: Boolean)
        fun getBaseActivity() : BaseActivity?
        fun updateSchoolName(text : String)
    }

    interface IPresenter : WowoPresenter<IView>{
        fun setAdapter(recyclerView: LoadMoreRecyclerView)
        fun querySchoolListApi(schoolName : String)
        fun backWithResult()
    }
}
