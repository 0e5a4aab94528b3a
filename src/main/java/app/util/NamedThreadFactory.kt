/*
 * Creates threads named "FW <threadName> #n", with n starting at 1 for each factory and kept
 * unique by an atomic counter; each thread runs its task through PriorityRunnable.create.
 */
package app.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(private val threadName: String) : ThreadFactory {
    private val mThreadCounter = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        return Thread(
            PriorityRunnable.create(r),
            "FW $threadName #${mThreadCounter.getAndIncrement()}",
        )
    }

    companion object
}
