/*
 * Callback contract reporting an item's drag position, index and drag state.
 */
package unnamed

import android.view.View

interface OnItemDragListener {
    /**
     * item 拖拽时回调
     */
    fun onDragItem(view: View?, y: Float, index: Int, positionY: Int, isDrag: Boolean): Boolean
}
