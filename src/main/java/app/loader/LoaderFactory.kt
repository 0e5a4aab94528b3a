/*
 * Builds LoaderController instances. It wraps a DataLoader and a LoadListener in a PagedLoader
 * that loads on the executor scheduler and delivers on the observe scheduler, then pairs that
 * loader with the event sources.
 */
package app.loader

import app.schedulers.ExecutorScheduler
import rx.Scheduler

object LoaderFactory {
    fun <T> createController(
            dataLoader: DataLoader<T>,
            loaderListener: LoadListener<T>,
            eventListeners: List<LoadEventSource>,
            subscribeOnScheduler: ExecutorScheduler,
            observeOnScheduler: Scheduler
    ): LoaderController {
        val loader = PagedLoader(
                dataLoader,
                loaderListener,
                subscribeOnScheduler,
                observeOnScheduler)

        return LoaderController(loader, eventListeners)
    }

    fun <T> createControllerForListener(
            dataLoader: DataLoader<T>,
            loaderListener: LoadListener<T>,
            eventListener: LoadEventSource?,
            subscribeOnScheduler: ExecutorScheduler,
            observeOnScheduler: Scheduler
    ): LoaderController {
        // A null eventListener leaves this list empty, so the controller gets no event sources to
        // ask for reloads or more data.
        val loadEventListeners = mutableListOf<LoadEventSource>()
        eventListener?.let {
            loadEventListeners += it
        }
        return createController(
                dataLoader,
                loaderListener,
                loadEventListeners,
                subscribeOnScheduler,
                observeOnScheduler)
    }
}
