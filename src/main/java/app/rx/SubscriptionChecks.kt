package app.rx

import net.cydalio.logger.Lumber
import rx.Observable
import rx.SingleSubscriber
import rx.Subscription

/** Subscribers and SingleSubscribers are Subscriptions: active while not unsubscribed. */
val Subscription.isActive: Boolean get() = !isUnsubscribed

@JvmName("isActiveFun")
fun Subscription.isActive(): Boolean = !isUnsubscribed

val Subscription.isSubscribed: Boolean get() = !isUnsubscribed

@JvmName("isSubscribedFun")
fun Subscription.isSubscribed(): Boolean = !isUnsubscribed

@JvmName("isActiveOf")
fun isActive(subscription: Subscription?): Boolean = SubscriptionUtils.isActive(subscription)

@JvmName("isSubscribedOf")
fun isSubscribed(subscription: Subscription?): Boolean = SubscriptionUtils.isSubscribed(subscription)

val Subscription.isVisiblyInactive: Boolean get() = isUnsubscribed

/** Emits value only while the subscriber is still subscribed. */
fun <T> SingleSubscriber<in T>.emitSuccess(value: T) = SubscriptionUtils.emitSuccess(this, value)

fun <T> SingleSubscriber<in T>.trySuccess(value: T) = SubscriptionUtils.emitSuccess(this, value)

/** Subscribes with errors logged instead of reaching the Rx error handler. */
fun <T> Observable<T>.subscribeSafely(onCompleted: () -> Unit = {}, onNext: (T) -> Unit = {}): Subscription =
    subscribe({ onNext(it) }, { Lumber.error(it) }, { onCompleted() })
