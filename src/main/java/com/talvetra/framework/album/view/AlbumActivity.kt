/*
 * Routed activity that sets the album layout, then calls initAlbum once the content view exists;
 * initAlbum has an empty body.
 */
package com.talvetra.framework.album.view

import android.os.Bundle
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/album/album")
class AlbumActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        initAlbum()
    }

    private fun initAlbum() {

    }
}
