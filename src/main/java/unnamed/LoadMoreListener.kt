/*
 * A single-method callback that asks its owner to load more items.
 */
package unnamed

interface LoadMoreListener {

    fun loadMore()
}
