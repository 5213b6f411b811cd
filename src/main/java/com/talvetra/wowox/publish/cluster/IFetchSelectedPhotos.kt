/*
 * Supplies the ordered selection that FaceModel cells read to number their badges.
 */
package com.talvetra.wowox.publish.cluster

import com.talvetra.framework.album.model.Photo

interface IFetchSelectedPhotos {
    fun getPhotos(): List<Photo>
}
