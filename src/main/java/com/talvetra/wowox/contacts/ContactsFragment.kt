package com.talvetra.wowox.contacts

import android.view.View
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R

/**
 * The contacts step ChoseUserActivity names (its return plays no enter animation); nothing opens it.
 * It shows the empty layout.
 */
class ContactsFragment : BaseStepFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_publish_empty
    }

    override fun initViews(contentView: View?) {
    }

    override fun onLoad() {
    }
}
