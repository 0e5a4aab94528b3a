/*
 * Claims a throwable only when it is an instance of forExceptionClass or one of its subclasses: it
 * shows the short message withMessage, passes the throwable to Lumber's logger if logException is
 * set, and returns true; otherwise it returns false.
 */
package net.cydalio.app.ui.lib

import net.cydalio.logger.Lumber

class ErrorHandlerRule(
    private val forExceptionClass: Class<out Exception>,
    private val withMessage: Int,
    private val toaster: Toaster,
    private val logException: Boolean
) : ThrowableHandler {
    override fun handle(throwable: Throwable): Boolean {
        if (forExceptionClass.isInstance(throwable)) {
            toaster.showShortMessageById(withMessage)
            if (logException) {
                Lumber.logger.d(throwable)
            }
            return true
        }
        return false
    }
}
