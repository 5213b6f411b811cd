/*
 * Opens the school edit screen in type 1 mode for one existing school entry, passing it as
 * "schoolBean" with request code 1003; the add-school row uses type 0 with no bean.
 */
package com.talvetra.business_mine.edit

import android.view.View
import android.view.ViewStub
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.profile.school.SchoolBean
import unnamed.Router

class SchoolClickListener(
        private val bean: SchoolBean,
        private val activity: EditProfileActivity,
        private val stub: ViewStub
): NoDoubleClickListener() {
    override fun onNoDoubleClick(view: View) {
        Router.getInstance().build("/mine/editSchool")
                .withInt("type", 1)
                .withParcelable("schoolBean", bean)
                .navigation(activity, 1003)
    }
}
