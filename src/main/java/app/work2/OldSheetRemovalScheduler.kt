/*
 * Enqueues one OldSheetRemovalWorker run, with no input data or constraints, under a fixed unique
 * name.
 */
package app.work2

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.cydalio.app.lib.AppContext
import net.cydalio.app.work.worker.OldSheetRemovalWorker
import app.work.OldSheetRemover

class OldSheetRemovalScheduler(private val appContext: AppContext) : OldSheetRemover {

    override fun enqueue() {
        val request = OneTimeWorkRequestBuilder<OldSheetRemovalWorker>().build()
        WorkManager
            .getInstance(appContext.appContext)
            .apply {
                beginUniqueWork(
                    WORKER_NAME,
                    ExistingWorkPolicy.KEEP,
                    request
                ).enqueue()
            }
    }

    companion object {
        private const val WORKER_NAME = "old_sheet_removal_worker_name"
    }
}
