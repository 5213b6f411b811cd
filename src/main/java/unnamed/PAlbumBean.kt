package unnamed

import com.talvetra.framework.album.model.Photo

/**
 * The album step's selection; PAlbumLiveData hands out copies of it.
 */
class PAlbumBean {
    var photos: MutableList<Photo> = mutableListOf()

    fun deepCopy(): PAlbumBean {
        return PAlbumBean().also { it.photos = photos.toMutableList() }
    }
}
