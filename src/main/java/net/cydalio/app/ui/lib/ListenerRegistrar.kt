package net.cydalio.app.ui.lib

/**
 * Interface to allow registering listeners for different UI components
 */
interface ListenerRegistrar {
    /**
     * Implementations decide whether the same listener may be added more than once.
     */
    fun addListener(listener: ItemListener)
}
