package unnamed

import com.talvetra.framework.album.model.Photo
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

object PublishPrecondition {
    /**
     * Never returns null. Each item is a new Photo filled through copyFrom.
     */
    fun copyList(src: List<Photo>): MutableList<Photo>? {
        val l = src.size
        val list = ArrayList<Photo>(l)
        for (i in 0 until l) {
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

        val list2: List<Photo>?
        if (!CollectionUtils.isEmpty(dst)) {
            if (!CollectionUtils.isEmpty(src)) {
                var i = dst!!.size
                // Remaining room, e.g. maxSize 9 with 7 in dst leaves 2.
                i = maxSize - i
                var x = src!!.size
                x = Math.min(i, x)
                // Positive only when dst has room and src is non-empty.
                if (x > 0) {

                    for (photo in src.take(x)) {
                        dst.add(photo)
                    }
                    if (src.size > x) {
                        toast()
                    }

                } else if (src.size > 0) {
                    // dst is already full: the toast is shown and src is dropped.
                    toast()
                }
            }
            // dst itself has been changed when src was added.
            return copyList(dst!!)
        } else if (!CollectionUtils.isEmpty(src)) {
            // With dst empty, a src of 12 and maxSize 9 shows the toast and keeps the first 9.
            if (src!!.size > maxSize) {
                toast()
                val subList = src.subList(0, maxSize)
                list2 = copyList(subList)
            } else {
                val copyList = copyList(src!!)
                list2 = copyList
            }
            return list2
        }
        // Null only when both dst and src are null or empty.
        return null
    }

}
