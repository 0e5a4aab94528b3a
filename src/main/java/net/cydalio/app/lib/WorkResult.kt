/*
 * Names the outcomes a background job can report and maps each one to WorkManager's
 * ListenableWorker.Result.
 */
package net.cydalio.app.lib

import androidx.work.ListenableWorker

enum class WorkResult {
    SUCCESS,
    FAILURE,
    RETRY;

    companion object {
        /**
         * Being declared in the companion, this extension must be imported through
         * WorkResult.Companion.
         */
        fun WorkResult.toListenableResult(): ListenableWorker.Result {
            return when (this) {
                SUCCESS -> ListenableWorker.Result.success()
                FAILURE -> ListenableWorker.Result.failure()
                RETRY -> ListenableWorker.Result.retry()
            }
        }
    }
}
