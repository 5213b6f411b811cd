/*
 * Callback that carries a tapped Photo and its position.
 */
package com.lanrerix.wowochat.image;

import com.talvetra.framework.album.model.Photo;

public interface PhotoClickListener {
    void onPhotoClick(Photo photo, int position);
}
