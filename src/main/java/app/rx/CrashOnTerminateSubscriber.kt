/*
 * Subscriber for streams that must never finish: values are ignored, errors are logged, and
 * completion throws an IllegalStateException.
 */
package app.rx

import net.cydalio.logger.Lumber
import rx.Subscriber

open class CrashOnTerminateSubscriber<T> : Subscriber<T>() {
    override fun onNext(t: T) {}

    override fun onCompleted() {
        failCompletion()
    }

    override fun onError(e: Throwable) {
        Lumber.e(e, "CrashOnTerminateSubscriber")
    }

    open fun failCompletion(): Nothing = throw IllegalStateException("This subscriber can't complete")
}
