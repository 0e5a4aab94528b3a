/*
 * Applies a floorplan sync change to the local table and records a matching remote floorplan row,
 * writing both in one transaction. A replace updates the floorplan and stores a JSON diff against
 * the old version under an UPDATE event. A create soft-deletes the floorplan and stores a DELETE
 * event with no body. After the write, both tables are flagged in the events accumulator.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.FloorplanSync
import events.SyncChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Floorplan
import net.cydalio.models.remoteModels.RemoteFloorplan
import org.joda.time.DateTime
import java.util.UUID

class FloorplanSaver(private val database: Database,
                     private val floorplanDao: Dao<Floorplan, UUID>,
                     private val remoteFloorplanDao: RemoteModelDao<RemoteFloorplan, UUID>,
                     private val moshi: Moshi) {

    fun applyChange(newData: FloorplanSync, eventsAccumulator: TableEventsAccumulator) {
        val projectId: UUID
        when (newData) {
            is FloorplanSync.FloorplanReplace -> {
                val oldFloorplan = newData.oldFloorplan
                val newFloorplan = newData.newFloorplan

                // The diff below is taken between these two objects, so they must be versions of
                // the same floorplan; a mismatch throws before any write.
                require(oldFloorplan.id == newFloorplan.id)
                projectId = newFloorplan.projectId

                val remoteFloorplan = toRemoteFloorplan(newFloorplan, newData,
                        RemoteFloorplan.ApiEvent.UPDATE,
                        newFloorplan.diffToJson(oldFloorplan, Floorplan::class.java, moshi, true))

                database.executeInTransaction {
                    floorplanDao.update(newFloorplan)
                    remoteFloorplanDao.insert(remoteFloorplan)
                }
            }
            is FloorplanSync.FloorplanCreate -> {
                val floorplan = newData.floorplan
                // A DELETE carries no serialized body, so null is passed.
                val remoteFloorplan = toRemoteFloorplan(
                        floorplan, newData, RemoteFloorplan.ApiEvent.DELETE, null)

                projectId = floorplan.projectId
                database.executeInTransaction {
                    // One timestamp is shared by updatedAt and deletedAt; unlike the PDF
                    // attachment saver, it is taken inside the transaction.
                    val now = DateTime.now()
                    floorplanDao.update(floorplan.copy(updatedAt = now, deletedAt = now))
                    remoteFloorplanDao.insert(remoteFloorplan)
                }
            }
        }

        // Runs only if the transaction returned without throwing. The local table is flagged for
        // the floorplan's project.
        eventsAccumulator.markTableChangedForProject(floorplanDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteFloorplanDao.tableName)
    }

    /**
     * The user and the batch come from the change itself, read through SyncChange, and the remote
     * row gets a new random id on each call.
     */
    private fun toRemoteFloorplan(floorplan: Floorplan, newData: SyncChange,
                                  apiEvent: RemoteFloorplan.ApiEvent,
                                  serializedDiff: String?): RemoteFloorplan {
        return RemoteFloorplan(
                UUID.randomUUID(), floorplan.id, floorplan.projectId,
                apiEvent, newData.apiUserId, newData.apiBatchNumber, serializedDiff)
    }

}
