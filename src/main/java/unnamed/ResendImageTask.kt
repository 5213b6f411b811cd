package unnamed

import com.lanrerix.basedataobjectbox.IMDataBaseConfig
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.im.task.GifMessageTask
import com.talvetra.framework.im.task.ImageMessageTask

/**
 * Resends a stored image (type 102) or GIF (type 6) row. The row's content is the id the upload gave, so the
 * message is rebuilt from it and sent again under the row's own message id.
 */
class ResendImageTask(private val chat: IMTwoManChat) : Runnable {
    override fun run() {
        val mediaId = chat.messageContent ?: return
        // a GIF row is stored as type 6 (TwoManMessageProcessor); image rows are 102
        val task = if (chat.isAnimated || chat.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_GIF) {
            GifMessageTask(MediaContent.newBuilder().setMediaId(mediaId).setWidth(chat.width)
                .setHeight(chat.height).setFileSize(chat.fileSize), chat.sessionId, chat.messageId)
        } else {
            ImageMessageTask(ImageContent.newBuilder().setImageId(mediaId).setWidth(chat.width)
                .setHeight(chat.height).setFileSize(chat.fileSize), chat.sessionId, chat.messageId)
        }
        WowoAppHelper.getWowoApp().resendIm(task)
    }
}
