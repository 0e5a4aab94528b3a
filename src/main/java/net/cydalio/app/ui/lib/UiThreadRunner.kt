/*
 * Abstracts posting, delaying, running and cancelling Runnables on the UI thread.
 */
package net.cydalio.app.ui.lib

interface UiThreadRunner {
    fun post(runnable: Runnable)
    fun postDelayed(runnable: Runnable, delayInMillis: Long)
    fun runOnUiThread(runnable: Runnable)
    fun cancel(runnable: Runnable)
}
