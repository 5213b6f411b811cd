/*
 * Sorts IM sessions newest first by timeStamp, as used when sorting the session query.
 */
package unnamed

import com.lanrerix.basedataobjectbox.im.IMSession

object SessionComparator : Comparator<IMSession> {
    override fun compare(o1: IMSession, o2: IMSession): Int = compareTimestamps(o1, o2)

    private fun compareTimestamps(session: IMSession, session1: IMSession): Int {
        val ts1 = session.timeStamp
        val ts2 = session1.timeStamp
        return when {
            // Larger timestamps sort first: for 200 and 100 this returns -1, so the 200 session
            // comes first.
            ts1 > ts2 -> {
                -1
            }
            ts1 == ts2 -> {
                0
            }
            else -> {
                1
            }
        }
    }
}
