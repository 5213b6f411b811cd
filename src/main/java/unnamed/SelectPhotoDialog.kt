/*
 * Shows a two-choice photo-source dialog, sized like the other dialogs to the screen width less
 * dpToPx(60f). Tapping album reports 1 and tapping take photo reports 0 to the listener given to
 * setOnItemSelectedListener. Either tap then dismisses the dialog.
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

class SelectPhotoDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {

    /**
     * Stays null until setOnItemSelectedListener is called, and a tap before then only dismisses
     * the dialog.
     */
    private var onItemSelectedListener: ItemClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_selecter_photo)
        val window = window!!
        val params = window.attributes
        params.width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60f)
        window.attributes = params
        window.setWindowAnimations(R.style.citycard_dialog_style)

        findViewById<TextView>(R.id.album)?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                onItemSelectedListener?.onItemClick(1)
                dismiss()
            }
        })

        findViewById<TextView>(R.id.takePhoto)?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                onItemSelectedListener?.onItemClick(0)
                dismiss()
            }
        })

    }

    fun setOnItemSelectedListener(onItemSelectedListener: ItemClickListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }

}
