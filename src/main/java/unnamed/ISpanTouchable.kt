/*
 * Contract for a clickable span that holds optional typed data and reports clicks to listeners.
 */
package unnamed

import android.view.View

interface ISpanTouchable<T : ITouchData> {
    fun getData(): T?

    fun setData(data: T?)

    fun onClick(widget: View)

    fun setSpanClickListener(listener: SpanClickListener<T>?)

    fun setSpanClickListener(listener: ((ISpanTouchable<T>) -> Unit))
}
