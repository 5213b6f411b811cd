/*
 * Parses the video's metadata, stores the file's byte length in trimStart and fills in trimEnd
 * when it is not positive.
 */
package com.talvetra.wowox.publish.view

import com.talvetra.framework.image.bean.Video
import java.io.File
import unnamed.VideoInfoHelper

class PublishActivityQ(private val video: Video) : Runnable {
    override fun run() {
        VideoInfoHelper.parseVideoInfo(video)
        video.trimStart = File(video.path).length().toInt()
        // The product is computed in Long. For example, trimStart 1,000,000 with size 8,000 gives
        // 1,000,000 × 8000 / 8000 = 1,000,000, and a size of 0 or less gives the fixed 5242880.
        video.trimEnd = if (video.trimEnd <= 0) if (video.size > 0) (video.trimStart * 8000L / video.size).toInt() else 5242880 else video.trimEnd
    }
}
