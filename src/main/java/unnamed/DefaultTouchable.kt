package unnamed

import android.view.View

class DefaultTouchable<T : ITouchData> : ISpanTouchable<T> {

    private var mData: T? = null

    private var mListener1: SpanClickListener<T>? = null

    private var mListener2: (ISpanTouchable<T>) -> Unit = {}

    override fun getData(): T? {
        return mData
    }

    override fun setData(data: T?) {
        mData = data
    }

    override fun setSpanClickListener(listener: SpanClickListener<T>?) {
        mListener1 = listener
    }

    override fun setSpanClickListener(listener: (ISpanTouchable<T>) -> Unit) {
        mListener2 = listener
    }

    /**
     * Both listeners fire, the interface one first. mListener2 defaults to a no-op, so it is never
     * null.
     */
    override fun onClick(widget: View) {
        mListener1?.onSpanClick(this)
        mListener2(this)
    }
}
