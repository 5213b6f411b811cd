/*
 * Wraps EditText so that each selection change, after the platform handling, is also passed to at
 * most one registered listener.
 */
package com.talvetra.framework.view.edittext

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import kotlin.jvm.JvmOverloads

class BaseEventEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                   defStyleRes: Int = 0) : EditText(context, attrs, defStyleAttr, defStyleRes) {

    private var selectionChangedListener: OnSelectionChangedListener? = null

    interface OnSelectionChangedListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }


    fun setOnSelectinChangedListener(listener: OnSelectionChangedListener) {
        this.selectionChangedListener = listener
    }

    /**
     * Runs the superclass handling first and then forwards the same start and end offsets. With no
     * listener set, the call ends after super.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionChangedListener?.onSelectionChanged(selStart, selEnd)
    }
}
