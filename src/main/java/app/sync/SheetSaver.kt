/*
 * Handles two sheet actions. ReplaceSheet writes the new sheet locally and queues a RemoteSheet
 * UPDATE that carries the diff from the old sheet. CreateSheet updates the existing local row,
 * setting deletedAt and deviceUpdatedAt to the current time. Each action runs inside a database
 * transaction block, and afterwards the accumulator flags the sheet table for the project and the
 * remote sheet table.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SheetAction
import events.SyncChange
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Sheet
import net.cydalio.models.remoteModels.RemoteSheet
import net.cydalio.models.remoteModels.RemoteSheet.ApiEvent
import org.joda.time.DateTime

internal class SheetSaver(
    private val database: Database,
    private val sheetDao: Dao<Sheet, UUID>,
    private val remoteSheetDao: RemoteModelDao<RemoteSheet, UUID>,
    private val moshi: Moshi
) {

    internal fun applyChange(newData: SheetAction, eventsAccumulator: TableEventsAccumulator) {
        val projectId: UUID
        when (newData) {
            is SheetAction.ReplaceSheet -> {
                val oldSheet = newData.oldSheet
                val newSheet = newData.newSheet
                // The diff assumes both versions are the same sheet, so differing ids throw
                // IllegalArgumentException.
                require(oldSheet.id == newSheet.id)
                val remoteSheet =
                    newSheet.buildRemoteSheet(
                        newData,
                        ApiEvent.UPDATE,
                        newSheet.diffToJson(oldSheet, Sheet::class.java, moshi, true)
                    )
                projectId = newSheet.projectId
                database.executeInTransaction {
                    // The local update comes before the queued remote insert, and both sit in one
                    // transaction block.
                    sheetDao.update(newSheet)
                    remoteSheetDao.insert(remoteSheet)
                }
            }
            is SheetAction.CreateSheet -> {
                val sheet = newData.sheet
                projectId = sheet.projectId
                // Only the local row is touched here; no remote record is queued.
                database.executeInTransaction {
                    // One timestamp is used so that deletedAt equals deviceUpdatedAt.
                    val time = DateTime.now()
                    sheetDao.update(
                        sheet.copy(
                            deletedAt = time,
                            deviceUpdatedAt = time
                        )
                    )
                }
            }
        }
        // The remote sheet table is flagged for both actions, including CreateSheet, which writes
        // nothing to it.
        eventsAccumulator.markTableChangedForProject(sheetDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteSheetDao.tableName)
    }

    /**
     * jsonString has no default here. A new random UUID becomes the record's id, this.id points at
     * the sheet, and the op supplies the API user and batch number.
     */
    private fun Sheet.buildRemoteSheet(
        newData: SyncChange,
        apiEvent: ApiEvent,
        jsonString: String
    ): RemoteSheet {
        val id = UUID.randomUUID()
        return RemoteSheet(
            id,
            this.id,
            this.projectId,
            apiEvent,
            newData.apiUserId,
            newData.apiBatchNumber,
            jsonString
        )
    }

}
