/*
 * Shows a sign-up dialog that the user cannot cancel, with a confirm button that reports the tap
 * to an OnSureClickListener set through setListener. Width and animation are set up the same way
 * as in the other dialogs.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView

import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil

class SignUpSplashDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {

    private var sure: TextView? = null
    private var listener: OnSureClickListener? = null


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_splash_signup_dialog)
        // With the dialog not cancelable, neither the back key nor a tap outside closes it.
        setCancelable(false)
        val window = window!!
        val params = window.attributes
        params.width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60f)
        window.attributes = params
        window.setWindowAnimations(R.style.citycard_dialog_style)
        sure = findViewById(com.talvetra.momo.im.R.id.sure)
        sure?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                // Unlike the other dialogs, this does not dismiss. The listener has to close the
                // dialog, or it stays on screen.
                listener?.onSureClick()
            }
        })

    }

    fun setListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    interface OnSureClickListener {
        fun onSureClick()
    }
}
