/*
 * Keeps the album, publish and content LiveData objects and creates each one the first time it is
 * read. Every caller that gets this ViewModel therefore shares the same instances. onCleared drops
 * all three references.
 */
package unnamed

import androidx.lifecycle.ViewModel

class PublishViewModel : ViewModel() {

    private var mAlbumLiveData: PAlbumLiveData? = null

    val albumLiveData: PAlbumLiveData
        get() {
            if (mAlbumLiveData == null) {
                mAlbumLiveData = PAlbumLiveData()
            }
            return mAlbumLiveData!!
        }

    private var mPublishLiveData: PPublishLiveData? = null

    val publishLiveData: PPublishLiveData
        get() {
            if (mPublishLiveData == null) {
                mPublishLiveData = PPublishLiveData()
            }
            return mPublishLiveData!!
        }

    private var mContentLiveData: PContentLiveData? = null

    val contentLiveData: PContentLiveData
        get() {
            if (mContentLiveData == null) {
                mContentLiveData = PContentLiveData()
            }
            return mContentLiveData!!
        }

    /**
     * After clearing, reading a getter builds a new empty instance instead of returning the
     * earlier one.
     */
    override fun onCleared() {
        mAlbumLiveData = null
        mPublishLiveData = null
        mContentLiveData = null
    }
}
