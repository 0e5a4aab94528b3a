/*
 * Base for event sources that start and stop and pass reload or load-more requests to one
 * registered callback.
 */
package app.loader

abstract class LoadEventSource {

    /**
     * While this is null, both notify methods do nothing.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onReloadRequested()
        fun onMoreRequested()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    protected fun notifyReloadRequested() {
        callback?.onReloadRequested()
    }

    protected fun notifyMoreRequested() {
        callback?.onMoreRequested()
    }

    abstract fun start()

    abstract fun stop()
}
