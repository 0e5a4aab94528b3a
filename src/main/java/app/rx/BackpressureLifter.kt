package app.rx

import rx.Observable
import rx.Subscriber

/**
 * Operator that lets at most [capacity] items through ahead of their completion: it requests
 * [capacity] items from upstream and one more each time [relax] is called (through
 * BackpressureRelaxingAction, after an item's work has ended).
 */
class BackpressureLifter<T>(private val capacity: Int) : Observable.Operator<T, T> {

    @Volatile
    private var upstream: LimitingSubscriber<T>? = null

    override fun call(child: Subscriber<in T>): Subscriber<in T> {
        val subscriber = LimitingSubscriber(child, capacity.toLong())
        upstream = subscriber
        return subscriber
    }

    /** Lets one more item through. */
    fun relax() {
        upstream?.requestMore(1)
    }

    private class LimitingSubscriber<T>(
        private val child: Subscriber<in T>,
        private val initialRequest: Long
    ) : Subscriber<T>(child) {

        override fun onStart() {
            // Requested before the upstream producer arrives, so the child's demand is not passed up.
            request(initialRequest)
        }

        fun requestMore(n: Long) {
            request(n)
        }

        override fun onNext(t: T) {
            child.onNext(t)
        }

        override fun onError(e: Throwable) {
            child.onError(e)
        }

        override fun onCompleted() {
            child.onCompleted()
        }
    }
}
