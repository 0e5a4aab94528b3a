package app.rx

import rx.Subscriber

/**
 * Passing child to the Subscriber constructor shares its subscription, so unsubscribing downstream
 * also stops this subscriber.
 */
class ThrottleSubscriber<T>(private val child: Subscriber<in T>, private val throttle: ThrottleOperator<T>) : Subscriber<T>(child) {

    /**
     * -1 means nothing has been throttled yet, so the first matching item always passes.
     */
    private var lastEmitted = -1L

    private val nextAllowedTime: Long
        get() = if (lastEmitted == -1L) {
            -1
        } else {
            lastEmitted + throttle.windowMillis
        }

    /**
     * Requests everything up front; throttling drops items instead of relying on backpressure.
     */
    override fun onStart() {
        request(java.lang.Long.MAX_VALUE)
    }

    override fun onCompleted() {
        child.onCompleted()
    }

    override fun onError(e: Throwable) {
        child.onError(e)
    }

    override fun onNext(v: T) {
        val now = throttle.scheduler.now()
        val pass: Boolean = throttle.predicate.call(v)

        if (pass) {
            // we're only applying the drop rules if there is a previous item
            if (nextAllowedTime != -1L && now < nextAllowedTime) {
                return
            }

            /*
             * Place the current time as a floor to each windowMillis-wide window.
             */
            lastEmitted = now / throttle.windowMillis * throttle.windowMillis

            child.onNext(v)
        } else {
            child.onNext(v)
        }
    }
}
