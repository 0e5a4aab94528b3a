/*
 * Applies RFI create, update, error and delete ops to the local RFI table and queues a matching
 * RemoteRfi row in the same transaction block. Each branch chooses the ApiEvent and the JSON
 * payload: the full RFI for POST, a diff for UPDATE, a hand-built reassignment body for REASSIGN
 * and no payload for DELETE. The remote record gets a fresh UUID plus the op's API user and batch
 * number. Afterwards the RFI table is flagged for the project and the remote table is flagged
 * globally.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.RfiOp
import events.SyncChange
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Rfi
import net.cydalio.models.remoteModels.RemoteRfi
import net.cydalio.models.remoteModels.RemoteRfi.ApiEvent
import org.joda.time.DateTime

internal class RfiSaver(
    private val database: Database,
    private val rfiDao: Dao<Rfi, UUID>,
    private val remoteRfiDao: Dao<RemoteRfi, UUID>,
    private val moshi: Moshi
) {

    internal fun applyChange(newData: RfiOp, eventsAccumulator: TableEventsAccumulator) {
        val projectId: UUID
        when (newData) {
            is RfiOp.Create -> {
                val rfi = newData.rfi
                // A create serializes the entire RFI as the POST payload.
                val remoteRfi = rfi.buildRemoteRfi(newData, ApiEvent.POST, rfi.toJson(moshi, Rfi::class.java, true))
                projectId = rfi.projectId
                database.executeInTransaction {
                    remoteRfiDao.insert(remoteRfi)
                    rfiDao.insert(rfi)
                }
            }
            is RfiOp.Update -> {
                val oldRfi = newData.oldRfi
                val newRfi = newData.newRfi
                // Both versions must be the same RFI for the diff to make sense, and a mismatch
                // throws before any JSON is built.
                require(oldRfi.id == newRfi.id)
                // Only the fields that changed between oldRfi and newRfi go into the UPDATE
                // payload.
                val json = newRfi.diffToJson(oldRfi, Rfi::class.java, moshi, true)
                val remoteRfi = newRfi.buildRemoteRfi(newData, ApiEvent.UPDATE, json)
                projectId = newRfi.projectId
                database.executeInTransaction {
                    remoteRfiDao.insert(remoteRfi)
                    rfiDao.update(newRfi)
                }
            }
            is RfiOp.Error -> {
                // An error op is sent as a REASSIGN event, and the local row is updated with the
                // RFI exactly as the op carries it.
                val rfi = newData.rfi
                // The message template has no quotes because Moshi's String adapter adds them. The
                // other values are interpolated directly, and the three dates are wrapped in
                // quotes in the template.
                val errorMessage = newData.message
                // The reassignment payload is assembled by hand; the message is JSON-escaped.
                val json =
                    """{
                            "assignee_user_id":${rfi.assigneeId},
                            "message":${moshi.adapter(String::class.java).toJson(errorMessage)},
                            "due_date":"${rfi.dueDate}",
                            "device_created_at":"${rfi.deviceCreatedAt}",
                            "device_updated_at":"${rfi.deviceUpdatedAt}"
                        }""".trimIndent()
                val remoteRfi = rfi.buildRemoteRfi(newData, ApiEvent.REASSIGN, json)
                projectId = rfi.projectId
                database.executeInTransaction {
                    remoteRfiDao.insert(remoteRfi)
                    rfiDao.update(rfi)
                }
            }

            is RfiOp.Delete -> {
                val rfi = newData.rfi
                // A delete queues a DELETE record with no payload.
                val remoteRfi = rfi.buildRemoteRfi(newData, ApiEvent.DELETE)
                projectId = rfi.projectId
                database.executeInTransaction {
                    // A single timestamp feeds both fields written to the local row.
                    val time = DateTime.now()
                    remoteRfiDao.insert(remoteRfi)
                    rfiDao.update(
                        rfi.copy(
                            deviceCreatedAt = time,
                            deviceUpdatedAt = time
                        )
                    )
                }
            }

        }
        // This runs only after the branch's transaction block has returned.
        eventsAccumulator.markTableChangedForProject(rfiDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteRfiDao.tableName)
    }

    companion object {
        /**
         * Besides the payload, the remote copy carries only ids, the creator PM group and the
         * location. Here id is the new record's own key and this.id is the RFI's id.
         */
        private fun Rfi.buildRemoteRfi(
            newData: SyncChange,
            apiEvent: ApiEvent,
            jsonString: String? = null
        ): RemoteRfi {
            val id = UUID.randomUUID()
            return RemoteRfi(
                newData.apiUserId,
                newData.apiBatchNumber,
                jsonString,
                id,
                projectId,
                this.id,
                creatorPmGroupId,
                locationId,
                apiEvent
            )
        }
    }

}
