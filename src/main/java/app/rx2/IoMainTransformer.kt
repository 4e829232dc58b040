/*
 * Bundles the usual RxJava threading pair into one reusable transformer. Upstream work is
 * subscribed on the io scheduler, and downstream observers receive items on the Android main
 * thread.
 */
package app.rx2

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 对主流程[subscribeOnScheduler]和观察流程的[observeOnScheduler]的抽象
 */
class IoMainTransformer<T> : ObservableTransformer<T, T> {
    val subscribeOnScheduler: Scheduler = Schedulers.io()

    val observeOnScheduler: Scheduler = AndroidSchedulers.mainThread()

    /**
     * The order matters here, because observeOn only affects the operators and observers that come
     * after it.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(subscribeOnScheduler)
                    .observeOn(observeOnScheduler)
}
