/*
 * Shows a full-screen user card with the avatar, the name and a sentence built from the card type
 * and the user's nickname. All setup happens in the constructor, which fills the views from the
 * bean and attaches the click handlers. The handlers read `listener` only when clicked, so
 * `setListener` can be called after construction. Tapping the avatar or the detail text calls the
 * listener's `cancle` and then closes the dialog; the close button only closes it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.momo.android.view.CircleImageView

class UserCardDialog(context: Context, userBean: WowoUserBean, type: Int = TYPE_ALBUM) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {

    private var listener: onClickListener? = null



    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_user_card_dialog)
        // The back key and touches outside the dialog cannot cancel it, so it closes only through
        // the click handlers below.
        setCancelable(false)
        window!!.setWindowAnimations(R.style.citycard_dialog_style)

        // `TYPE_ALBUM`, `TYPE_SCAN` and any unknown type all pick the scan pattern. Only
        // `TYPE_QR_DECODE` picks the save pattern, and the default constructor type is
        // `TYPE_ALBUM`.
        val descText = when (type) {
            TYPE_SCAN -> userDescScanText

            TYPE_ALBUM -> userDescScanText

            TYPE_QR_DECODE -> userDescSaveText

            else -> userDescScanText
        }


        ImageOptions.instance.load(findViewById<CircleImageView>(R.id.userAvatar)!!, WowoAppHelper.resolveSmallImageUrl(userBean.headPhoto))

        val userName = findViewById<TextView>(R.id.userName)!!
        userName.text = userBean.originalNickName
        val userDesc = findViewById<TextView>(R.id.userDesc)!!
        // The nickname fills the `%1$s` slot of whichever pattern was chosen above.
        val userDescText = String.format(descText, userBean.originalNickName)
        userDesc.text = userDescText

        findViewById<CircleImageView>(R.id.userAvatar)!!.setOnClickListener(object : com.talvetra.framework.base.BaseClickListener() {
            override fun onViewClick(v: View) {
                listener?.cancle()
                dismiss()
            }
        })
        findViewById<TextView>(R.id.userDetail)!!.setOnClickListener(object : com.talvetra.framework.base.BaseClickListener() {
            override fun onViewClick(v: View) {
                listener?.cancle()
                dismiss()
            }
        })

        findViewById<ImageView>(R.id.btnClose)!!.setOnClickListener(object : com.talvetra.framework.base.BaseClickListener() {
            override fun onViewClick(v: View) {
                dismiss()
            }
        })
    }

    interface onClickListener {
        fun sure()
        fun cancle()
    }


    fun setListener(listener: onClickListener) {
        this.listener = listener
    }

    companion object {

        const val TYPE_ALBUM = 1 //扫描相册二维码
        const val TYPE_QR_DECODE = 2 //保存名片
        const val TYPE_SCAN = 3 //扫描二维码

        const val userDescScanText = "识别到“%1\$s”的名片"
        const val userDescSaveText = "你保存了%1\$s”的名片"
    }

}
