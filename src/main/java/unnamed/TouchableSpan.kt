/*
 * A ClickableSpan that passes clicks on to an optional ISpanTouchable delegate. It leaves
 * updateDrawState empty, so the span adds no underline or link colour.
 */
package unnamed

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class TouchableSpan<T : ITouchData> constructor() : ClickableSpan() {

    private var delegate: ISpanTouchable<T>? = null


    fun setTouchDelegate(delegate: ISpanTouchable<T>) {
        this.delegate = delegate
    }

    override fun onClick(widget: View) {
        delegate?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // leave the text's own look unchanged
    }

}
