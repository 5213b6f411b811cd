package unnamed

import android.view.View

class DefaultTouchable<T : ITouchData> : ISpanTouchable<T> {

    private var mData: T? = null

    private var mSpanClickListener: SpanClickListener<T>? = null

    private var mClickCallback: (ISpanTouchable<T>) -> Unit = {}

    override fun getData(): T? {
        return mData
    }

    override fun setData(data: T?) {
        mData = data
    }

    override fun setSpanClickListener(listener: SpanClickListener<T>?) {
        mSpanClickListener = listener
    }

    override fun setSpanClickListener(listener: (ISpanTouchable<T>) -> Unit) {
        mClickCallback = listener
    }

    /**
     * Both listeners fire, the interface one first. mClickCallback defaults to a no-op, so it is never
     * null.
     */
    override fun onClick(widget: View) {
        mSpanClickListener?.onSpanClick(this)
        mClickCallback(this)
    }
}
