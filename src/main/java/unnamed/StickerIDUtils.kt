/*
 * Hands out ids from one process-wide atomic counter, cycling 1 through 9,999,999, then 0.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

object StickerIDUtils {
    private val seqId = AtomicInteger(0)

    fun nextSeqId(): Int {
        return seqId.incrementAndGet() % 10000000
    }
}
