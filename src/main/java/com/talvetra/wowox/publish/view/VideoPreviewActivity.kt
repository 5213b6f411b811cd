package com.talvetra.wowox.publish.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R

/**
 * Preview of a chosen or recorded video (EXTRA_KEY_VIDEO_DATA): its cover is shown, and confirm
 * hands the video back to the caller as a VIDEO media result.
 */
@Route(path = "/app/preview")
class VideoPreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        val video = intent.getParcelableExtra<Video>("EXTRA_KEY_VIDEO_DATA")
        ImageLoader.display(this, findViewById<ImageView>(R.id.previewCover), video?.path)
        findViewById<View>(R.id.previewBack).setOnClickListener { finish() }
        findViewById<View>(R.id.previewConfirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra("EXTRA_KEY_MEDIA_TYPE", "VIDEO")
                    .putExtra("EXTRA_KEY_VIDEO_DATA", video))
            finish()
        }
    }
}
