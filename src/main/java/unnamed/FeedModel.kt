/*
 * Describes one page-like feed item that owns a holder, adds its view to a parent and removes it,
 * binds from an optional Bundle, and tracks a position and a load state. It also receives pager
 * navigation events. The selection, deselection, enter and leave callbacks do nothing by default,
 * so an implementer overrides only the ones it needs.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper

interface FeedModel<out IVH : BaseFeedHolder> : NavigatorHelper.OnNavigatorScrollListener {
    fun getHolder(): IVH

    fun attachView(parent: ViewGroup)

    fun bindView(payloads: Bundle?)

    fun detachView(parent: ViewGroup)

    fun isViewFromObject(view: View): Boolean

    fun setPosition(position: Int)

    fun getPosition(): Int

    fun setLoadState(loadState: Int)

    fun getLoadState(): Int

    fun isEquals(model: FeedModel<out BaseFeedHolder>): Boolean

    fun hide()

    fun show()

    override fun onSelected(index: Int, totalCount: Int) {
    }

    fun onUnSelected(index: Int, totalCount: Int) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {
    }

    fun gio()

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }
}
