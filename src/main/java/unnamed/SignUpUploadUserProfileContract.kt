/*
 * Pairs a presenter that commits the profile with a view that gives the nickname and a progress
 * toggle.
 */
package unnamed

import com.talvetra.framework.base.MvpView

interface SignUpUploadUserProfileContract {

    interface Presenter {

        fun commitUserProfile()

    }

    interface View : MvpView {

        fun processDialog(show: Boolean)

        fun getNickName(): String

    }
}
