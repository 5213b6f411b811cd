package unnamed

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.talvetra.framework.base.MvpView

interface SignUpUploadUserAvatarContract {

    interface View : MvpView {

        fun getUserAvatar(): ImageView

        /** Shows the picked picture, given by its local path. */
        fun updateUserAvatar(path: String?)

        fun entryFace()

        /** Tells whether the uploaded avatar was taken as the user's own. */
        fun updateIsSelf(isSelf: Boolean)

        /** The fragment that starts the picker and receives its result. */
        fun getFragment(): Fragment
    }
}
