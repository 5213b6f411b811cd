package com.talvetra.wowox.album

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.base.BaseActivity
import com.talvetra.wowox.publish.view.PublishAlbumFragment

/**
 * The album on its own screen ("/app/commonAlbum"): the publish album page, given this screen's
 * extras; its confirm button returns the picks to the caller.
 */
@Route(path = "/app/commonAlbum")
class CommonAlbumActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PublishAlbumFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
