/*
 * Adapts an Executor into an RxJava Scheduler whose workers all post to one shared SerialExecutor,
 * so tasks from any worker run one at a time in submission order.
 */
package app.schedulers

import rx.Scheduler
import rx.schedulers.Schedulers
import java.util.concurrent.Executor

class ExecutorScheduler private constructor(executor: Executor) : Scheduler() {
    private val scheduler: Scheduler = Schedulers.from(SerialExecutor(executor))
    override fun createWorker(): Worker {
        return scheduler.createWorker()
    }

    companion object Factory {
        // The companion under the name most callers use.
        val FACTORY: Factory get() = this

        fun create(executor: Executor): ExecutorScheduler {
            return ExecutorScheduler(executor)
        }
    }
}
