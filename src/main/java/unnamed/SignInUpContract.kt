/*
 * Declares the two roles of the sign-in and sign-up screen. The presenter runs WeChat and
 * phone-code login, permission checks and the entry splash dialog. The view shows or hides
 * progress and switches pages by index.
 */
package unnamed

import com.talvetra.framework.base.MvpView

interface SignInUpContract {

    interface View : MvpView {

        fun showProcessDialog()

        fun dismissProcessDialog()

        fun switch(index: Int)

        fun getSignUpDialog(): SignUpSplashDialog
    }

    interface Presenter {

        fun signIn()

        fun registerSignInReceiver()

        fun unRegisterSignInReceiver()

        fun getSignUpmodel(): ISignUpModel

        fun checkMainPermission(): Boolean

        fun checkRecordPermission(): Boolean

        fun getPhoneCode(mobile: String)

        fun mobileLogin(verifyCode: String)

        fun showEntryFaceDdialog()

    }

}
