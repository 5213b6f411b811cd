/*
 * Wraps a PAlbumBean in LiveData. Setting data stores the bean and publishes it through setValue,
 * so it must run on the main thread. Reading data returns deepCopy() rather than the stored
 * instance.
 */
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

    var data: PAlbumBean
        get() = mAlbumBean.deepCopy()
        set(bean) {
            this.mAlbumBean = bean
            value = this.mAlbumBean
        }

}
