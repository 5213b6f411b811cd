package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a list's footer row; a tap on it reaches the list's item listener.
 */
class FooterHolder(view: View) : RecyclerView.ViewHolder(view)
