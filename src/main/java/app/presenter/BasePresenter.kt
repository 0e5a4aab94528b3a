/*
 * Relays a presenter's start and stop to registered listeners. A listener added while the
 * presenter is started gets onStart at once, so it matches listeners added earlier.
 */
package app.presenter

import java.util.concurrent.ConcurrentHashMap

abstract class BasePresenter<out V : View2>(override val view: V) : Presenter<V> {
    /**
     * A concurrent map serves as a set, so adding or removing listeners during a forEach does not
     * throw.
     */
    private val listeners = ConcurrentHashMap<Presenter.Listener, Unit>()
    private var started = false

    fun addListener(listener: Presenter.Listener) {
        listeners[listener] = Unit
        if (started) listener.onStart()
    }

    fun removeListener(listener: Presenter.Listener) {
        // onStop runs even when the listener was never added or the presenter is already stopped.
        listener.onStop()
        listeners.remove(listener)
    }

    override fun start() {
        started = true
        listeners.entries.forEach { it.key.onStart() }
    }

    override fun stop() {
        started = false
        listeners.entries.forEach { it.key.onStop() }
    }
}
