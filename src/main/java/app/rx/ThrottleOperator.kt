/*
 * Operator that wraps each downstream subscriber in a ThrottleSubscriber, which reads the window,
 * predicate and scheduler from this instance.
 */
package app.rx

import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.functions.Func1

class ThrottleOperator<T>(
        windowDuration: Long,
        timeUnit: TimeUnit,
        val predicate: Func1<in T, Boolean>,
        val scheduler: Scheduler
) : Observable.Operator<T, T> {

    /**
     * The window is converted to milliseconds once; for example, 2 seconds gives 2000.
     */
    internal val windowMillis: Long = timeUnit.toMillis(windowDuration)

    override fun call(subscriber: Subscriber<in T>): Subscriber<in T> {
        return ThrottleSubscriber(subscriber, this)
    }

    companion object {

        const val DEFAULT_CAPACITY = 8
    }
}
