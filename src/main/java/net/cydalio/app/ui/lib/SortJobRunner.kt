/*
 * Wraps a DeferredCall as a single-item Observable: on subscription it calls get() once, emits the
 * result and completes. The companion builds the chain with subscribeOn and observeOn schedulers,
 * so get() runs on the first scheduler and results arrive on the second. run and execute both
 * delegate to subscribeTransformed. subscribeWithAction subscribes with no subscriber and routes
 * the value through doOnNext instead.
 */
package net.cydalio.app.ui.lib

import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.Subscription
import rx.functions.Action1
import rxsupport.CrashOnError
import app.rx.isSubscribed

class SortJobRunner<I, T> private constructor(private val transformer: DeferredCall<I, T>) : Observable.OnSubscribe<T> {

    /**
     * get() runs on the subscribeOn scheduler, before the first subscription check, so the work is
     * done even for a subscriber that has already unsubscribed.
     */
    override fun call(subscriber: Subscriber<in T>) {
        val sort = transformer.get()
        subscriber.apply {
            // Each emission is guarded separately, so an unsubscribe inside onNext suppresses
            // onCompleted.
            if (isSubscribed) {
                onNext(sort)
                if (isSubscribed) {
                    onCompleted()
                }
            }
        }
    }

    companion object {
        fun <I, T> run(transformer: DeferredCall<I, T>, subscribeOn: Scheduler, observeOn: Scheduler, subscriber: Subscriber<in T>): Subscription =
                subscribeTransformed(transformer, subscribeOn, observeOn, subscriber)

        fun <I, T> subscribeTransformed(transformer: DeferredCall<I, T>, subscribeOn: Scheduler, observeOn: Scheduler, subscriber: Subscriber<in T>): Subscription {
            return Observable.create(SortJobRunner(transformer))
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe(subscriber)
        }

        fun <I, T> execute(transformer: DeferredCall<I, T>, subscribeOn: Scheduler, observeOn: Scheduler, subscriber: Subscriber<in T>): Subscription =
                subscribeTransformed(transformer, subscribeOn, observeOn, subscriber)

        /**
         * The value is handled only by onNextAction. When crashOnError is true, a CrashOnError
         * action is attached through doOnError; when it is false, no error handler is added.
         */
        fun <I, T> subscribeWithAction(transformer: DeferredCall<I, T>, subscribeOn: Scheduler, observeOn: Scheduler, onNextAction: Action1<in T>, crashOnError: Boolean): Subscription {
            return Observable.unsafeCreate(SortJobRunner(transformer))
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .doOnNext(onNextAction)
                    .let {
                        if (crashOnError) {
                            it.doOnError(CrashOnError())
                        } else {
                            it
                        }
                    }
                    .subscribe()
        }
    }
}
