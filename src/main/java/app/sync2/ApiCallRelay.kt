package app.sync2

import java.util.PriorityQueue
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Producer
import rx.Scheduler
import rx.Subscriber
import rx.internal.operators.BackpressureUtils
import rx.schedulers.Schedulers

/**
 * Queue of pending calls read as an Observable: items leave highest call-list priority (-2..2)
 * first and only as fast as the subscriber requests them; items of the same priority leave in
 * arrival order when [fifo] is set, else newest first. Items taken back for a retry re-enter after
 * their delay.
 */
class ApiCallRelay<T>(private val fifo: Boolean) : Body<T> {

    private class Entry<T>(val item: T, val priority: Int, val sequence: Long)

    private val lock = Any()
    private val queue = PriorityQueue<Entry<T>>(11, Comparator { a, b ->
        when {
            a.priority != b.priority -> b.priority.compareTo(a.priority)
            fifo -> a.sequence.compareTo(b.sequence)
            else -> b.sequence.compareTo(a.sequence)
        }
    })
    private var sequence = 0L
    private var subscriber: Subscriber<in T>? = null
    private var requested = 0L
    private var draining = false
    private val delayWorker = Schedulers.computation().createWorker()

    private val observable: Observable<T> = Observable.unsafeCreate { s ->
        synchronized(lock) { subscriber = s }
        s.setProducer(Producer { n ->
            if (n > 0) {
                synchronized(lock) { requested = BackpressureUtils.addCap(requested, n) }
                drain()
            }
        })
    }

    fun emit(item: T, priority: Int) {
        synchronized(lock) { queue.add(Entry(item, priority, sequence++)) }
        drain()
    }

    fun push(item: T, priority: Int) = emit(item, priority)

    fun enqueue(item: T, priority: Int) = emit(item, priority)

    override fun addDelayed(item: T, priority: Int, delayMillis: Long) {
        delayWorker.schedule({ emit(item, priority) }, delayMillis, TimeUnit.MILLISECONDS)
    }

    fun observe(scheduler: Scheduler): Observable<T> = observable.observeOn(scheduler)

    fun observeOn(scheduler: Scheduler): Observable<T> = observe(scheduler)

    fun requestsOn(scheduler: Scheduler): Observable<T> = observe(scheduler)

    private fun drain() {
        synchronized(lock) {
            if (draining) return
            draining = true
        }
        while (true) {
            val s: Subscriber<in T>
            val next: T
            synchronized(lock) {
                val current = subscriber
                if (current == null || current.isUnsubscribed || requested == 0L || queue.isEmpty()) {
                    draining = false
                    return
                }
                s = current
                next = queue.poll()!!.item
                if (requested != Long.MAX_VALUE) requested--
            }
            s.onNext(next)
        }
    }
}
