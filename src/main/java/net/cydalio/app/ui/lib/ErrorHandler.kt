package net.cydalio.app.ui.lib

/**
 * Responsible for handling Errors.
 */
fun interface ErrorHandler {
    /**
     * @return boolean that indicates if the error was handled.
     */
    fun handle(throwable: Throwable): Boolean
}
