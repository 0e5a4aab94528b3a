/*
 * Single-method contract for notifiers that can be cancelled.
 */
package app.notification

interface Executable {
    fun cancel()
}
