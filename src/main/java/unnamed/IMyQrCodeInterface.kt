/*
 * Contract between a QR code screen and its presenter: the presenter loads a code by type and
 * shares or saves the rendered root view.
 */
package unnamed

import com.talvetra.wowox.qrcode.model.QrCodeData

import android.view.View
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter

interface IMyQrCodeInterface {
    interface IPresenter : WowoPresenter<IView> {
        fun getMyQrCode(type: Int)
        /**
         * The caller passes the view to export and the share target option.
         */
        fun shareOrSaveQrCode(rootView: View, shareType: ShareTarget.Option)
    }

    interface IView : MvpView {
        fun showRetryView()
        fun getBaseActivity(): BaseActivity?
        fun showQrCodeView(qrCodeData: QrCodeData)
    }
}
