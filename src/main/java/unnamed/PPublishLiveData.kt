/*
 * Keeps the current publish draft. Setting data stores the bean and notifies observers through
 * value, while clearData resets it without notifying, so observers keep the old bean.
 */
package unnamed

import androidx.lifecycle.LiveData

class PPublishLiveData : LiveData<PPublishBean>() {

    private var mPublishBean = PPublishBean()

    var data: PPublishBean
        get() = mPublishBean
        set(bean) {
            mPublishBean = bean
            value = mPublishBean
        }

    override fun onActive() {
        super.onActive()
    }

    override fun onInactive() {
        super.onInactive()
    }

    fun clearData() {
        mPublishBean = PPublishBean()
    }
}
