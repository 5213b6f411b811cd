/*
 * Shows a non-cancelable dialog that is 70dp narrower than the screen. A tap on the sure text is
 * forwarded to the listener last given to setClickListener. The click handler does not dismiss the
 * dialog itself.
 */
package com.talvetra.wowox.publish.view.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils

class PublishSplashDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {

    interface OnClickListener {
        fun onClick()
    }

    private var listener: OnClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_publish_splash)

        setCancelable(false)

        val window = window!!
        val params = window.attributes
        // For example, on a 1080px-wide screen where 70dp is 210px, the window is 870px wide.
        params.width = UIUtils.getScreenWidth() - UIUtils.dpToPx(70f)
        window.attributes = params
        window.setWindowAnimations(R.style.citycard_dialog_style)

        findViewById<TextView>(R.id.sure)?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                // The listener is read at tap time, so it can be set after construction; if none
                // is set, the tap does nothing.
                this@PublishSplashDialog.listener?.onClick()
            }
        })
    }

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
