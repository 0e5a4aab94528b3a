/*
 * Builds a Single that calls func for each subscriber and passes the result, null included, to
 * onSuccess only if SubscriptionUtils.isActive approves.
 */
package app.rx

import rx.Single
import rx.SingleSubscriber

fun <T> fromFunc(func: () -> T?): Single<T> {
    return Single.create { subscriber ->
        emitIfActive(func, subscriber)
    }
}

private fun <T>emitIfActive(func: () -> T?, subscriber: SingleSubscriber<in T>) {
    val value = func()
    if (SubscriptionUtils.isActive(subscriber)) {
        subscriber.onSuccess(value)
    }
}
