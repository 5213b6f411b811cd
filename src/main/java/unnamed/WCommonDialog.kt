/*
 * Shows a dialog without a title bar that holds a title, an optional message and two buttons, sure
 * and cancle. Each button forwards its click to the listener given through setListener. The
 * handlers read the listener when clicked, so it may be set after construction; with none set,
 * clicks do nothing.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.wwutil.DisplayUtil

class WCommonDialog(
    context: Context,
    titleStr: String,
    messageStr: String,
) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {
    private var listener: onClickListener? = null
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_w_common_dialog)
        // Back presses and outside taps cannot cancel it, so closing is left to other code, such
        // as the listener.
        setCancelable(false)
        window!!.run {
            val lp = attributes
            lp.width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60f)
            attributes = lp
            setWindowAnimations(R.style.citycard_dialog_style)
        }
        findViewById<TextView>(R.id.title)!!.text = titleStr
        // An empty message hides its view with GONE, so no blank gap is left.
        findViewById<TextView>(R.id.message)!!.visibility =
            if (TextUtils.isEmpty(messageStr)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.message)!!.text = messageStr

        findViewById<TextView>(R.id.sure)?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                listener?.sure()
            }
        })
        // The click handlers only forward to the listener; they do not dismiss the dialog
        // themselves.
        findViewById<TextView>(R.id.cancle)!!.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                listener?.cancle()
            }
        })
    }

    /**
     * leftStr goes to cancle and rightStr goes to sure.
     */
    fun setButtonText(leftStr: String, rightStr: String) {
        findViewById<TextView>(R.id.sure)!!.text = rightStr
        findViewById<TextView>(R.id.cancle)!!.text = leftStr
    }

    fun setListener(listener: onClickListener) {
        this.listener = listener
    }


    interface onClickListener {
        fun sure()
        fun cancle()
    }
}
