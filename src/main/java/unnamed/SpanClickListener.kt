/*
 * Interface-style click callback that receives the span that was clicked.
 */
package unnamed

interface SpanClickListener<T : ITouchData> {
    fun onSpanClick(span: ISpanTouchable<T>)
}
