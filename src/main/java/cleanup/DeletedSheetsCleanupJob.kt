/*
 * Clears cached data for sheets that are deleted but still cached. It runs as a one-off job, and
 * runOnce uses jobName as the preferences key to skip it after the first run.
 */
package cleanup

import app.cache.impl.CacheFreshnessChecker
import app.rx.LogOnErrorSubscriber
import app.rx.fromFunc
import net.cydalio.app.core.AppComponent

class DeletedSheetsCleanupJob(appComponent: AppComponent) : OneOffJob(appComponent.appContext) {
    private val cachedSheetInfoDao = appComponent.daos.cachedSheetInfoDao
    private val sheetDao = appComponent.daos.sheetDao
    private val fileUploadQueue = appComponent.auditLog.uploadService
    private val schedulers = appComponent.config

    override val jobName: String
        get() = "DELETED_SHEETS_CLEANUP"

    override fun run() {
        fromFunc {
            // For each sheet, the cached info rows are deleted before its files are queued for
            // removal; the loop runs on the db scheduler, and errors go to LogOnErrorSubscriber.
            for (sheet in sheetDao.findAllDeletedSheetsThatAreStillCached()) {
                cachedSheetInfoDao.deleteForSheet(sheet.id)
                CacheFreshnessChecker.queueSheetFilesForRemoval(sheet, fileUploadQueue)
            }
        }
                .subscribeOn(schedulers.dbScheduler())
                .subscribe(LogOnErrorSubscriber())
    }
}
