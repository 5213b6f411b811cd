package com.talvetra.wowox.publish.view

import android.view.View
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.R

/**
 * The mood step PublishActivity opens from its mood button. The step shows the empty layout;
 * back returns to the content.
 */
class MoodChooseFragment : BaseStepFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_publish_empty
    }

    override fun initViews(contentView: View?) {
    }

    override fun onLoad() {
    }
}
