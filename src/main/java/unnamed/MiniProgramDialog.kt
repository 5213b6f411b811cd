/*
 * Shows a dialog without a title bar from layout_mini_program_dialog. Its width is the screen
 * width minus DisplayUtil.dpToPx(60f). Its sure button passes clicks on to a listener given
 * through setListener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wwutil.DisplayUtil

class MiniProgramDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {
    private var listener: onSureClickListener? = null
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_mini_program_dialog)
        window!!.run {
            val lp = attributes
            lp.width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60f)
            attributes = lp
            setWindowAnimations(R.style.citycard_dialog_style)
        }
    }

    /**
     * This property is declared after init because Kotlin runs property initializers and init
     * blocks in order, so the layout is already set when this lookup runs. The listener is read at
     * click time, so one set later still fires; with none set, clicks do nothing.
     */
    private var sure: TextView? = findViewById<TextView>(R.id.sure)?.apply {
        setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                listener?.ckick()
            }
        })
    }

    fun setListener(listener: onSureClickListener) {
        this.listener = listener
    }


    interface onSureClickListener {
        fun ckick()
    }
}
