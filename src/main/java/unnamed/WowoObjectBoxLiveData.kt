package unnamed

import androidx.lifecycle.LiveData
import io.objectbox.query.Query
import io.objectbox.reactive.DataSubscription

/**
 * LiveData of a query's results: subscribed while it has active observers. The first result is
 * delivered at once; later changes of the box are gathered for [delay] ms and delivered once.
 */
class WowoObjectBoxLiveData<T>(private val query: Query<T>, private val delay: Long) : LiveData<List<T>>() {

    private var subscription: DataSubscription? = null
    private var delivered = false

    override fun onActive() {
        if (subscription == null) {
            subscription = query.subscribe().observer { data ->
                if (!delivered) {
                    delivered = true
                    postValue(data)
                } else {
                    MainThreadExecutor.removeByTag(this)
                    MainThreadExecutor.postDelayed(this, Runnable { value = query.find() }, delay)
                }
            }
        }
    }

    override fun onInactive() {
        subscription?.cancel()
        subscription = null
        delivered = false
        MainThreadExecutor.removeByTag(this)
    }
}
