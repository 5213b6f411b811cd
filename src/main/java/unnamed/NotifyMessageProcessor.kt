/*
 * Saves a notification command into the user's ObjectBox store, keyed by the command message's id.
 * process() looks up records with that messageId and passes them to makeSureOnly to get one record
 * or null. When replace is set, it deletes that record. It then fills either a new or the reused
 * record from the command and its content, and hands it to updateNotify. updateNotify writes the
 * record and raises the unread-notification flag.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.crashlytics.android.Crashlytics
import com.talvetra.framework.WowoAppHelper
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.notify.DBNotify
import com.lanrerix.basedataobjectbox.notify.DBNotify_
import io.objectbox.Box

class NotifyMessageProcessor(private val notifyCommand: NotifyCommand, val commandMessage: CommandMessage) :
    IMessageDBProcessor {

    /**
     * Fetched from the current user's box store on every access, so each use inside process()
     * makes a new lookup.
     */
    private val notifyBox: Box<DBNotify>
        get() {
            return WowoAppHelper.getWowoApp().userBoxStore.boxFor(DBNotify::class.java)
        }

    override fun process(): Boolean {
        // A command without content is ignored and reports false.
        val notifyContent = notifyCommand.content ?: return false

        val oldBox = notifyBox.query().equal(DBNotify_.messageId, commandMessage.messageId).build().find()

        var notify: DBNotify? = ObjectBoxUtils.makeSureOnly(oldBox, notifyBox)

        if (notifyCommand.replace) {
            // Only a record already stored (id > 0) is removed; a fresh DBNotify then replaces it
            // instead of old fields being overwritten.
            if (notify != null && notify.id > 0) {
                notifyBox.remove(notify)
                notify = null //删除
            }
        }

        try {
            if (notify == null) { //入库
                notify = DBNotify()
            }

            notify.messageId = commandMessage.messageId
            notify.timeStamp = notifyCommand.timestamp
            notify.title = notifyContent.title
            notify.content = notifyContent.content
            notify.img = notifyContent.img
            notify.textDisplay = notifyContent.textDisplay
            notify.isDone = false
            notify.action = notifyCommand.action
            notify.fromHeadPhoto = notifyContent.fromHeadPhoto
            // type is only ever set to 1 here; a reused record with showRedDot false keeps
            // whatever type it had.
            if (notifyContent.showRedDot) {
                notify.type = 1
            }

            // As with type, themeType is only raised to 1, never cleared, for a reused record.
            if (notifyContent.notifyAction == NotifyContent.NotifyAction.DELETE) {
                notify.themeType = 1
            }
        } catch (e: Exception) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e)
        }

        // notify is null here only if constructing DBNotify threw; an exception while copying
        // fields still leaves the partly filled record to be saved.
        if (notify == null) {
            return false
        }
        updateNotify(notify)
        return true
    }

    /**
     * Save errors go to Crashlytics instead of propagating, so process() has already committed to
     * returning true.
     */
    private fun updateNotify(dbNotify: DBNotify) {
        try {
            notifyBox.put(dbNotify)
            ObjectBoxUtils.updateUnreadNotification(true)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }
}
