package app.loader

/**
 * Controls the loading by connecting the
 *
 * - paged loader that manages the loading operation
 * - event sources that start and stop with the controller and request reloads or more data.
 */
class LoaderController(
    private val loader: PagedLoader<*>,
    private val eventListeners: List<LoadEventSource>
) : LoadEventSource.Callback {
    override fun onMoreRequested() {
        loader.onMoreRequested()
    }

    override fun onReloadRequested() {
        loader.reload()
    }

    /**
     * The loader starts before the sources are attached, so early source events find it active.
     */
    fun start() {
        loader.start()
        for (listener in eventListeners) {
            listener.setCallback(this)
            listener.start()
        }
    }

    /**
     * Sources are detached before the loader stops, so no callback can restart it during shutdown.
     */
    fun stop() {
        for (listener in eventListeners) {
            listener.stop()
            listener.setCallback(null)
        }
        loader.stop()
    }
}
