/*
 * Opens the company edit screen for one existing company entry, passing it as "companyBean" with
 * request code 1004, so that EditProfileActivity.onActivityResult hands the result to its
 * presenter.
 */
package com.talvetra.business_mine.edit

import android.view.View
import android.view.ViewStub
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.profile.company.CompanyBean
import unnamed.Router

class CompanyClickListener(
        private val bean: CompanyBean,
        private val activity: EditProfileActivity,
        private val stub: ViewStub
): NoDoubleClickListener() {
    override fun onNoDoubleClick(view: View) {
        Router.getInstance().build("/mine/editCompany")
                .withParcelable("companyBean", bean)
                .navigation(activity, 1004)
    }
}
