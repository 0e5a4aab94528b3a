package app.rx

import net.cydalio.logger.Lumber
import rx.Observable
import rx.Scheduler
import rx.Single
import rx.SingleSubscriber
import rx.Subscriber
import rx.Subscription

/**
 * Checks on subscribers before emitting to them, and the subscriptions that log errors instead of
 * letting them reach the Rx error handler. Subscriber and SingleSubscriber are both Subscriptions.
 */
object SubscriptionUtils {
    @JvmStatic
    fun isSubscribed(subscription: Subscription?): Boolean = subscription != null && !subscription.isUnsubscribed

    @JvmStatic
    fun isActive(subscription: Subscription?): Boolean = isSubscribed(subscription)

    @JvmStatic
    fun isUnsubscribed(subscription: Subscription?): Boolean = !isSubscribed(subscription)

    @JvmStatic
    fun shouldComplete(subscriber: Subscriber<*>?): Boolean = isSubscribed(subscriber)

    /**
     * Emits value only while the subscriber is still subscribed.
     */
    @JvmStatic
    fun <T> emitSuccess(subscriber: SingleSubscriber<in T>, value: T) {
        if (isSubscribed(subscriber)) subscriber.onSuccess(value)
    }

    fun <T> subscribeOnNext(observable: Observable<T>, onNext: (T) -> Unit): Subscription =
        observable.subscribe({ onNext(it) }, { Lumber.error(it) })

    fun subscribeSafely(single: Single<*>): Subscription = single.subscribe({ }, { Lumber.error(it) })

    /**
     * onStart runs when the Single is subscribed to, onTerminate after it succeeded or failed.
     */
    fun <T> subscribe(
        single: Single<T>,
        onTerminate: () -> Unit,
        onStart: () -> Unit,
        onError: (Throwable) -> Unit,
        onSuccess: (T) -> Unit
    ): Subscription = single
        .doOnSubscribe { onStart() }
        .doAfterTerminate { onTerminate() }
        .subscribe({ onSuccess(it) }, { onError(it) })

    /**
     * Delivers the value to onValue and then calls onDone; an error goes to onError. With a
     * scheduler given, the callbacks run on it.
     */
    fun <T> subscribeUpdates(
        single: Single<T>,
        observeOn: Scheduler?,
        onDone: () -> Unit,
        onError: (Throwable) -> Unit,
        onValue: (T) -> Unit
    ): Subscription = (if (observeOn != null) single.observeOn(observeOn) else single)
        .subscribe({
            onValue(it)
            onDone()
        }, { onError(it) })
}
