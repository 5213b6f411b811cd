/*
 * Shows a dialog sized to the screen width less dpToPx(60f), with one confirm button. Tapping it
 * opens the "/app/bind" route with KEY_BIND_FROM set to 1, using the dialog's context, and then
 * closes the dialog.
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

class BindWechatDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {

    private var sure: TextView? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_bind_wechat_dialog)
        val window = window!!
        val params = window.attributes
        params.width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60f)
        window.attributes = params
        window.setWindowAnimations(R.style.citycard_dialog_style)
        // The id comes from a different R class than the layout. If the inflated layout has no
        // view with that id, sure stays null and the button gets no listener.
        sure = findViewById(com.talvetra.momo.im.R.id.sure)
        sure?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                Router.getInstance().build("/app/bind").withInt("KEY_BIND_FROM", 1).navigation(context)
                dismiss()
            }
        })

    }

}
