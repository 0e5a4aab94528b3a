/*
 * Wraps a Runnable so the running thread first takes the given Android thread priority; the
 * factory defaults to background priority.
 */
package app.util

import android.os.Process

class PriorityRunnable(private val priority: Int, private val delegate: Runnable) : Runnable {
    companion object PriorityRunnableFactory {
        fun create(delegate: Runnable): PriorityRunnable {
            return PriorityRunnable(Process.THREAD_PRIORITY_BACKGROUND, delegate)
        }
    }

    override fun run() {
        Process.setThreadPriority(priority)
        delegate.run()
    }
}
