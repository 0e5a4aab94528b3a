package app.loader

import app.schedulers.ExecutorScheduler
import rx.Observable
import rx.Scheduler
import rx.Subscriber

/**
 * Loads pages in the background and delivers them on the observe scheduler; a generation counter
 * discards runs that were stopped.
 */
class PagedLoader<T>(
        private val dataLoader: DataLoader<T>,
        private val listener: LoadListener<T>,
        private val subscribeOnScheduler: ExecutorScheduler,
        private val observeOnScheduler: Scheduler
) {
    private var active: Boolean = false
    /**
     * Incremented on every stop; a producer keeps going only while it matches the value it
     * captured.
     */
    @Volatile
    private var generation = 0

    /**
     * Each call starts a new run, so onMoreRequested also clears the listener and reloads from the
     * dataLoader's current position.
     */
    private fun subscribeIfActive() {
        if (active) {
            Observable.create(NotificationProducer())
                    .subscribeOn(subscribeOnScheduler)
                    .observeOn(observeOnScheduler)
                    .subscribe(NotificationObserver())
        }
    }

    /**
     * Bumping generation first makes any running producer stop at its next check.
     */
    private fun invalidate() {
        generation++
        dataLoader.clearLoad()
    }

    fun onMoreRequested() {
        subscribeIfActive()
    }

    /**
     * stop must come first because start does nothing while the loader is still active.
     */
    fun reload() {
        stop()
        start()
    }

    fun start() {
        if (!active) {
            active = true
            subscribeIfActive()
        }
    }

    fun stop() {
        active = false
        invalidate()
    }

    /**
     * Event information passed from the load observable to the subscriber.
     */
    private sealed class Notification2<out T> {
        class Empty<T> : Notification2<T>()
        class Value2<T>(val value: T) : Notification2<T>()
    }

    /**
     * Creates the notification stream to be subscribed on the subscribeOnScheduler.
     */
    private inner class NotificationProducer : Observable.OnSubscribe<Notification2<T>> {

        /**
         * Captured when the producer is built, on the calling thread, before subscribeOn switches
         * threads.
         */
        private val startGeneration = generation

        override fun call(subscriber: Subscriber<in Notification2<T>>) {
            fun isCurrent(subscriber: Subscriber<*>): Boolean {
                return startGeneration == generation && !subscriber.isUnsubscribed;
            }

            // when a subscriber comes to a producer, the initial behavior is
            // to emit an empty value to put the value in a well-known state
            if (isCurrent(subscriber))
                subscriber.onNext(Notification2.Empty())

            // load pages while more are available and the load is still current
            if (isCurrent(subscriber)) {
                // Always loads at least one page; a page already requested is still emitted even
                // if the run goes stale during the load.
                while (true) {
                    val result = dataLoader.loadNextPage()
                    subscriber.onNext(Notification2.Value2(result.value))
                    if (!result.isMoreAvailable || !isCurrent(subscriber)) break
                }
            }

            // A stale run never completes, so the listener sees no onCompleted for it.
            if (isCurrent(subscriber))
                subscriber.onCompleted()
        }
    }

    /**
     * Notification observer that is subscribed on the observeOnScheduler.
     */
    private inner class NotificationObserver : Subscriber<Notification2<T>>() {
        /**
         * Runs on observeOnScheduler and does not check the generation, so already queued items
         * from a stale run are still delivered.
         */
        override fun onNext(notification: Notification2<T>) {
            if (notification is Notification2.Empty<T>) {
                listener.clear()
            } else if (notification is Notification2.Value2<T>) {
                listener.onNext(notification.value)
            }
        }

        override fun onCompleted() {
            listener.onCompleted()
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }
    }

}
