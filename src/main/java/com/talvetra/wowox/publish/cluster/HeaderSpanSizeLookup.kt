/*
 * Makes adapter positions 0 and 1 fill all three grid columns, and every later item takes one
 * column.
 */
package com.talvetra.wowox.publish.cluster

import androidx.recyclerview.widget.GridLayoutManager

class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (position < 2) {
            3
        } else {
            1
        }
    }

}
