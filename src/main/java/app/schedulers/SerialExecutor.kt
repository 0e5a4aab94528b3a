/*
 * Runs submitted tasks one at a time on an underlying executor, in submission order. Each task is
 * wrapped so that when it ends, even by throwing, it clears the flag and hands over the next
 * queued task.
 */
package app.schedulers

import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.Executor

class SerialExecutor(private val underlyingExecutor: Executor) : Executor {

    private var scheduled = false
    private val tasks: Queue<Runnable> = ArrayDeque()

    @Synchronized
    override fun execute(runnable: Runnable) {
        tasks.offer(Runnable {
            try {
                runnable.run()
            } finally {
                scheduled = false
                scheduleNext()
            }
        })
        scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        if (!scheduled) {
            tasks.poll()?.let {
                scheduled = true
                underlyingExecutor.execute(it)
            }
        }
    }
}
