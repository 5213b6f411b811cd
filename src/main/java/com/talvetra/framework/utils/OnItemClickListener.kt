/*
 * Declares a callback for an item click that receives the item and its position.
 */
package com.talvetra.framework.utils

interface OnItemClickListener {
    fun onItemClick(obj: Any?, position: Int)
}
