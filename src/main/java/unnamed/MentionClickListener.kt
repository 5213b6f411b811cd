package unnamed

import android.app.Activity
import android.content.Context
import com.talvetra.framework.utils.image.ImageBrowserLauncher

/** A tap on a comment's "[查看图片]" opens its image in the image browser. */
class MentionClickListener(private val context: Context?) : SpanClickListener<ITouchData> {
    override fun onSpanClick(span: ISpanTouchable<ITouchData>) {
        val data = span.getData() as? ImageTouchData ?: return
        val activity = context as? Activity ?: return
        ImageBrowserLauncher.create(activity).openFromRects(null, 0, emptyList(), listOf(data.guid))
    }
}
