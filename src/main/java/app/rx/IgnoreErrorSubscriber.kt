/*
 * Subscriber base whose callbacks all do nothing, including onError.
 */
package app.rx

import rx.Subscriber

open class IgnoreErrorSubscriber<T> : Subscriber<T>() {
    override fun onCompleted() {}

    override fun onError(throwable: Throwable?) {}

    override fun onNext(t: T) {}
}
