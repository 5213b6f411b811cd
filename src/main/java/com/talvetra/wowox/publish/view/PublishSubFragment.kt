package com.talvetra.wowox.publish.view

import android.view.View
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R

/**
 * A sub step PublishActivity names (its return plays no enter animation); nothing opens it.
 * It shows the empty layout.
 */
class PublishSubFragment : BaseStepFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_publish_empty
    }

    override fun initViews(contentView: View?) {
    }

    override fun onLoad() {
    }
}
