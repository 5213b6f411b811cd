package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a settings section header row (item_setting_tips): its text is the row's title.
 */
class TipsViewHolder(view: View) : RecyclerView.ViewHolder(view)
