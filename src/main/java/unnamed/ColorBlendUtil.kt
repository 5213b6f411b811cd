package unnamed

import android.graphics.Color
import com.talvetra.wwutil.ColorUtil

object ColorBlendUtil {

    /** The overlay colour drawn over the base colour, by the overlay's alpha. */
    @JvmStatic
    fun blend(overlay: Int, base: Int): Int {
        return ColorUtil.blend(base, overlay or Color.BLACK, Color.alpha(overlay) / 255f)
    }
}
