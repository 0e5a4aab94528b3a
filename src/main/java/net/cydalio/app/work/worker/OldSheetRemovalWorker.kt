/*
 * Checks cached sheets for staleness and turns the outcome into a WorkManager result. The checker
 * gets the cached-sheet, sheet and project DAOs plus the upload service.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.WorkerParameters
import net.cydalio.app.lib.WorkResult.Companion.toListenableResult
import app.cache.impl.CacheFreshnessChecker

class OldSheetRemovalWorker(context: Context, params: WorkerParameters) :
    BaseWorker(context, params) {
    override fun doWork(): Result {
        return CacheFreshnessChecker.instance.checkFreshness(
            daosProvider.cachedSheetInfoDao,
            daosProvider.sheetDao,
            daosProvider.projectDao,
            appServices.uploadService
        )
            .toListenableResult()
    }
}
