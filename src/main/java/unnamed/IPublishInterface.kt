/*
 * Declares the view and presenter contract for publishing. The view exposes its activity and a
 * progress dialog. The presenter validates content, handles returned intents and performs the
 * publish.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter

interface IPublishInterface
{
    interface IView: MvpView
    {
        fun getBaseActivity(): FragmentActivity?

        fun hideProgressDialog()

        fun showProgressDialog()
    }

    interface IPresenter: WowoPresenter<IView>
    {
        fun initialize()

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun checkPublishContentValid(step: Int, bean: PContentBean)

        fun onActivityReceived(data: Intent?)

        fun doPublish(bean: PPublishBean?)

        /**
         * The toast flag is passed by the caller; the Boolean result reports the check.
         */
        fun simpleCheckPublishContentValid(toast: Boolean): Boolean
    }
}
