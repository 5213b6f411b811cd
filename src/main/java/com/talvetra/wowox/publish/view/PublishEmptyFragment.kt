/*
 * A placeholder step fragment that only supplies its layout; its view setup and load hooks do
 * nothing.
 */
package com.talvetra.wowox.publish.view

import android.view.View
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R

class PublishEmptyFragment : BaseStepFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_publish_empty
    }

    override fun initViews(contentView: View?) {

    }

    override fun onLoad() {

    }

}
