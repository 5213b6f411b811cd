/*
 * Span data holding one DbGuidBean, usable as ISpanTouchable data.
 */
package unnamed

import com.lanrerix.basedataobjectbox.feed.DbGuidBean

data class ImageTouchData(var guid: DbGuidBean) : ITouchData
