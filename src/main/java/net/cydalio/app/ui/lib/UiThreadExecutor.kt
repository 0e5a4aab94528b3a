/*
 * Runs work on the UI thread through the given handler, executing immediately when already on the
 * main looper.
 */
package net.cydalio.app.ui.lib

import android.os.Handler
import android.os.Looper

class UiThreadExecutor(
    private val uiThreadHandler: Handler
) : UiThreadRunner {

    override fun runOnUiThread(runnable: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    override fun post(runnable: Runnable) {
        uiThreadHandler.post(runnable)
    }

    override fun postDelayed(runnable: Runnable, delayInMillis: Long) {
        uiThreadHandler.postDelayed(runnable, delayInMillis)
    }

    /**
     * Removes only pending posts of this runnable; one already running is unaffected.
     */
    override fun cancel(runnable: Runnable) {
        uiThreadHandler.removeCallbacks(runnable)
    }

}
