package unnamed

import androidx.lifecycle.LiveData

class PPublishLiveData : LiveData<PPublishBean>() {

    private var mPublishBean = PPublishBean()

    fun getData(): PPublishBean {
        return mPublishBean
    }

    fun setData(bean: PPublishBean) {
        mPublishBean = bean
        value = mPublishBean
    }

    override fun onActive() {
        super.onActive()
    }

    override fun onInactive() {
        super.onInactive()
    }

    /**
     * Sets no value, so observers still hold the last bean that was published.
     */
    fun clearData() {
        mPublishBean = PPublishBean()
    }
}
