/*
 * Callback for long presses on a question cell; the question passed in may be null.
 */
package com.talvetra.business_mine.question

import com.talvetra.framework.bean.question.Question

interface OnCellClickListener {
    fun onLongClick(data: Question?)
}
