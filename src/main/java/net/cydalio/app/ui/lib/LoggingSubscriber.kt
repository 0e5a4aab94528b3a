package net.cydalio.app.ui.lib

import app.loader.LoadListener
import net.cydalio.logger.Lumber

/**
 * A base implementation of [LoadListener] that logs errors.
 */
abstract class LoggingSubscriber<T> : LoadListener<T> {
    /**
     * Empty defaults let subclasses override only what they need.
     */
    override fun clear() {}

    override fun onCompleted() {}

    override fun onError(throwable: Throwable) {
        // Errors are logged at debug level only and are not passed on.
        Lumber.d(throwable)
    }
}
