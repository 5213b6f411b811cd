/*
 * Declares the view and presenter contract for a location screen. The presenter starts and stops
 * location and binds an adapter to a load-more list.
 */
package unnamed

import android.app.Activity
import com.talvetra.framework.base.MvpView
import com.talvetra.framework.base.WowoPresenter
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView

interface ILocationInterface
{
    interface IView: MvpView
    {
        fun getBaseActivity() : Activity?

        fun back()

        fun startLoading()

        fun stopLoading()
    }

    interface IPresenter : WowoPresenter<IView>
    {
        fun startLocation()

        fun setAdapter(recyclerView: LoadMoreRecyclerView)

        fun stopLocation()
    }
}
