package unnamed

import androidx.lifecycle.LiveData

class PAlbumLiveData : LiveData<PAlbumBean>() {

    private var mAlbumBean = PAlbumBean()

    override fun onActive() {
        super.onActive()
    }

    override fun onInactive() {
        super.onInactive()
    }

    /**
     * Returns deepCopy() of the stored bean, while setData keeps the caller's instance.
     */
    fun getData(): PAlbumBean {
        return mAlbumBean.deepCopy()
    }

    fun setData(bean: PAlbumBean) {
        this.mAlbumBean = bean
        // Assigning value must happen on the main thread.
        value = this.mAlbumBean
    }

}
