package unnamed

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * Page transformer of the invite card pagers: the centred card is full size and its neighbours
 * shrink with their distance from the centre.
 */
class PageChangeListener : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scale = 1f - MIN_SCALE_OFFSET * min(abs(position), 1f)
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE_OFFSET = 0.1f
    }
}
