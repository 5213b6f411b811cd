/*
 * Runs a callable once on the shared background executor and hands its result, error or completion
 * to callbacks on the UI thread scheduler; the returned subscriber can be disposed to stop further
 * callbacks.
 */
package com.talvetra.framework.utils

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import kotlin.jvm.JvmOverloads
import unnamed.ExecutorFactory

object Rx {

    @JvmOverloads
    fun <V> background(
        callable: () -> V,
        next: (V) -> Unit = {},
        error: (Throwable) -> Unit = {},
        complete: () -> Unit = {}
    ): DisposableSubscriber<V> {
        return Flowable
            .fromCallable { callable.invoke() }
            .subscribeOn(Schedulers.from(ExecutorFactory.getInstance().backgroundExecutor))
            .observeOn(ExecutorFactory.getInstance().uiThread.scheduler, true)
            .subscribeWith(object : DisposableSubscriber<V>() {

                override fun onNext(result: V) {
                    next.invoke(result)
                }

                override fun onComplete() {
                    complete.invoke()
                }

                override fun onError(exception: Throwable) {
                    error.invoke(exception)
                }

            })
    }

}
