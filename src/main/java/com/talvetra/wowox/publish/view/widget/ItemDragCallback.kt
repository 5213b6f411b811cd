package com.talvetra.wowox.publish.view.widget

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import unnamed.OnItemDragListener

/**
 * Long-press drag of a chosen photo: every move and the release are handed to the listener with
 * the row's vertical offset, its index and its bottom edge on the screen.
 */
class ItemDragCallback(private val listener: OnItemDragListener) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val location = IntArray(2)
        viewHolder.itemView.getLocationOnScreen(location)
        listener.onDragItem(viewHolder.itemView, dY, viewHolder.adapterPosition,
                location[1] + viewHolder.itemView.height, isCurrentlyActive)
    }
}
