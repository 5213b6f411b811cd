/*
 * Prepares photo lists for publishing by copying them and capping the combined count at a maximum.
 * A toast reports when photos are dropped.
 */
package unnamed

import com.talvetra.framework.album.model.Photo
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

object PublishPrecondition {
    /**
     * Each element becomes a new Photo filled through copyFrom; the result is never null despite
     * the nullable type.
     */
    fun copyList(src: List<Photo>): MutableList<Photo>? {
        val size = src.size
        val list = ArrayList<Photo>(size)
        for (i in 0 until size) {
            list.add(Photo().copyFrom(src[i]))
        }
        return list
    }

    // Adds src to dst while dst still has room below maxSize, otherwise trims src to maxSize;
    // returns a copy of the result
    @JvmOverloads
    fun filterImageList(
            src: ArrayList<Photo>?,
            dst: MutableList<Photo>?,
            maxSize: Int,
            toast: () -> Unit = {
                ToastManager.show(
                        DisplayUtil.getString(
                                R.string.publish_image_max_hint_2,
                                *arrayOf(maxSize)
                        )
                )
            }
    ): MutableList<Photo>? {

        val copy: List<Photo>?
        if (!CollectionUtils.isEmpty(dst)) {
            if (!CollectionUtils.isEmpty(src)) {
                var room = dst!!.size
                room = maxSize - room
                var count = src!!.size
                // For example, with maxSize 9, 7 photos in dst and 4 in src, room is 2 and count
                // is 2. Two photos are appended and the toast fires because 4 > 2.
                count = Math.min(room, count)
                if (count > 0) {

                    for (photo in src.take(count)) {
                        // dst is changed in place here, so the caller's list grows as well as the
                        // returned copy.
                        dst.add(photo)
                    }
                    if (src.size > count) {
                        toast()
                    }

                } else if (src.size > 0) {
                    toast()
                }
            }
            return copyList(dst!!)
        } else if (!CollectionUtils.isEmpty(src)) {
            // With an empty dst, for example maxSize 9 and 12 src photos, the toast fires and the
            // first 9 are copied.
            if (src!!.size > maxSize) {
                toast()
                val subList = src.subList(0, maxSize)
                copy = copyList(subList)
            } else {
                copy = copyList(src!!)
            }
            return copy
        }
        // Null is returned only when both src and dst are null or empty.
        return null
    }

}
