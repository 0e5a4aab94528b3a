/*
 * Saves newly created sheet uploads. The upload row and a RemoteSheetUpload POST record holding
 * the upload's full JSON are inserted in one transaction block. Two analytics events are then
 * logged, and the accumulator is told that both tables changed. Unlike the other savers, projectId
 * is scoped to the single branch that needs it.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SheetUploadAction
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2 as AppAnalytics
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.SheetUpload
import net.cydalio.models.remoteModels.RemoteSheetUpload
import net.cydalio.models.remoteModels.RemoteSheetUpload.ApiEvent

internal class SheetUploadSaver(
    private val database: Database,
    private val sheetUploadDao: Dao<SheetUpload, UUID>,
    private val remoteSheetUploadDao: RemoteModelDao<RemoteSheetUpload, UUID>,
    private val moshi: Moshi,
    private val analytics: AppAnalytics,
    private val firebaseAnalytics: AnalyticsTracker
) {

    internal fun applyChange(
        newData: SheetUploadAction,
        eventsAccumulator: TableEventsAccumulator
    ) {
        // Only CreateSheetUpload is handled, and every other action reaches the empty else and
        // returns without writing or notifying.
        when (newData) {
            is SheetUploadAction.CreateSheetUpload -> {
                val sheetUpload = newData.sheetUpload
                val projectId = sheetUpload.projectId
                // This is a fresh id for the remote record, while sheetUploadId ties it to the
                // upload row.
                val id = UUID.randomUUID()
                val sheetUploadId = sheetUpload.id
                val jsonString = sheetUpload.toJson(moshi, SheetUpload::class.java, true)
                val remoteSheetUpload =
                    RemoteSheetUpload(
                        id,
                        sheetUploadId,
                        projectId,
                        ApiEvent.POST,
                        newData.apiUserId,
                        newData.apiBatchNumber,
                        jsonString
                    )
                database.executeInTransaction {
                    // The local upload row is inserted before its queued remote POST.
                    sheetUploadDao.insert(sheetUpload)
                    remoteSheetUploadDao.insert(remoteSheetUpload)
                }
                // Both analytics calls run after the transaction block returns, so they are
                // outside the database work. They use the upload id and projectId.
                firebaseAnalytics.logCreatePlan()
                analytics.trackFloorplanOpened(sheetUpload.id, projectId)
                eventsAccumulator.markTableChangedForProject(
                    sheetUploadDao.tableName,
                    projectId
                )
                eventsAccumulator.markTableUpdated(remoteSheetUploadDao.tableName)
            }
            else -> {}
        }
    }

}
