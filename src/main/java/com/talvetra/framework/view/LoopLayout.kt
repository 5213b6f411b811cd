package com.talvetra.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.framework.bean.WowoUserBean

/**
 * The new-user card's list of people who have joined: one line per user's name, then the
 * subtitle with the number of users. Binding again replaces what was shown.
 */
class LoopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindUsers(users: List<WowoUserBean>, subTitle: String?, userNum: Int) {
        removeAllViews()
        for (user in users) {
            addView(TextView(context).apply { text = user.nickName ?: "" })
        }
        addView(TextView(context).apply { text = "${subTitle ?: ""} $userNum".trim() })
    }
}
