/*
 * Wraps a PContentBean in LiveData. Setting data stores and publishes it through setValue on the
 * main thread. Reading returns the stored instance itself, so edits made through it reach
 * observers only when data is set again.
 */
package unnamed

import androidx.lifecycle.LiveData

class PContentLiveData : LiveData<PContentBean>() {

    private var mContentBean = PContentBean()

    override fun onActive() {
        super.onActive()
    }

    override fun onInactive() {
        super.onInactive()
    }

    var data: PContentBean
        get() = mContentBean
        set(bean) {
            this.mContentBean = bean
            value = this.mContentBean
        }

}
