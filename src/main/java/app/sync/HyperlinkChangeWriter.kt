/*
 * Applies one local hyperlink operation (create, update, delete or restore) by writing the
 * hyperlink row and a RemoteHyperlink record for the API in one database transaction. Each branch
 * builds its record before the transaction; only an update carries a diff, while delete and
 * restore carry no serialization. After the write, the accumulator is told that the project's
 * hyperlink table and the remote table changed.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.HyperlinkOp
import events.SyncChange
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Hyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink
import org.joda.time.DateTime

class HyperlinkChangeWriter(
    private val database: Database,
    private val hyperlinkDao: Dao<Hyperlink, UUID>,
    private val remoteHyperlinkDao: Dao<RemoteHyperlink, UUID>,
    private val moshi: Moshi,
    private val analytics: AnalyticsTracker2
) {

    /**
     * Every branch must assign projectId, or the marking calls after the `when` won't compile.
     */
    fun applyChange(
        newData: HyperlinkOp,
        eventsAccumulator: TableEventsAccumulator
    ) {
        val projectId: UUID
        when (newData) {
            is HyperlinkOp.Create -> {
                // Full JSON with nulls, so the API receives every field, null ones included.
                val remoteHyperlink = newData.hyperlink.buildRemoteHyperlink(
                    newData = newData,
                    remoteApiEvent = RemoteHyperlink.ApiEvent.POST,
                    serialization = newData.hyperlink.toJson(moshi, Hyperlink::class.java, true)
                )
                projectId = newData.hyperlink.projectId
                // Both inserts run in one transaction, so the local row and its outgoing record
                // are written together.
                database.executeInTransaction {
                    hyperlinkDao.insert(newData.hyperlink)
                    remoteHyperlinkDao.insert(remoteHyperlink)
                }
                // Only create is tracked. The call runs after the transaction block.
                analytics.trackHyperlinkAdded(newData.hyperlink.id, newData.hyperlink.projectId)
            }
            is HyperlinkOp.Update -> {
                // diffToJson keeps only top-level fields whose values differ; if exactly one field
                // changed, the result is a one-entry object. It throws first if the ids differ or,
                // for RemoteAndDeviceUpdatable models, if the old deviceUpdatedAt is not strictly
                // earlier than the new one.
                val remoteHyperlink = newData.newHyperlink.buildRemoteHyperlink(
                    newData = newData,
                    remoteApiEvent = RemoteHyperlink.ApiEvent.UPDATE,
                    serialization = newData.newHyperlink.diffToJson(
                        newData.oldHyperlink,
                        Hyperlink::class.java,
                        moshi = moshi,
                        serializeNulls = true
                    )
                )
                // Throws IllegalArgumentException before anything is written.
                require(newData.oldHyperlink.id == newData.newHyperlink.id)
                projectId = newData.newHyperlink.projectId
                database.executeInTransaction {
                    hyperlinkDao.update(newData.newHyperlink)
                    remoteHyperlinkDao.insert(remoteHyperlink)
                }
            }
            is HyperlinkOp.Delete -> {
                // The hyperlink is kept locally with its deletion time; the API gets a DELETE event.
                val remoteHyperlink = newData.hyperlink.buildRemoteHyperlink(
                    newData = newData,
                    remoteApiEvent = RemoteHyperlink.ApiEvent.DELETE,
                    serialization = null
                )
                projectId = newData.hyperlink.projectId
                database.executeInTransaction {
                    // One timestamp is used for both fields, so deviceUpdatedAt equals deletedAt
                    // on a deleted row.
                    val now = DateTime.now()
                    // The row is a copy of the hyperlink passed in, not one re-read from the
                    // database.
                    val updatedModel = newData.hyperlink.copy(
                        deviceUpdatedAt = now,
                        deletedAt = now
                    )
                    hyperlinkDao.update(updatedModel)
                    remoteHyperlinkDao.insert(remoteHyperlink)
                }
            }
            is HyperlinkOp.Restore -> {
                projectId = newData.hyperlink.projectId
                val remoteHyperlink = newData.hyperlink.buildRemoteHyperlink(
                    newData = newData,
                    remoteApiEvent = RemoteHyperlink.ApiEvent.RESTORE,
                    serialization = null
                )
                val now = DateTime.now()
                val restoredHyperlink = newData.hyperlink.copy(
                    deviceUpdatedAt = now,
                    deletedAt = null
                )
                database.executeInTransaction {
                    // insertOrReplace writes the restored row whether or not a local row already
                    // exists.
                    hyperlinkDao.insertOrReplace(restoredHyperlink)
                    remoteHyperlinkDao.insert(remoteHyperlink)
                }
            }
        }
        // The hyperlink table is marked for its project; the remote table is marked with no
        // project.
        eventsAccumulator.markTableChangedForProject(hyperlinkDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteHyperlinkDao.tableName)
    }

    /**
     * A fresh random UUID per call gives every operation its own record. The hyperlink's own id,
     * plus the user and batch from the change, link it back.
     */
    private fun Hyperlink.buildRemoteHyperlink(
        newData: SyncChange,
        remoteApiEvent: RemoteHyperlink.ApiEvent,
        serialization: String?
    ) = RemoteHyperlink(
        UUID.randomUUID(),
        id,
        attachmentId,
        formId,
        sheetId,
        projectId,
        remoteApiEvent,
        newData.apiUserId,
        newData.apiBatchNumber,
        serialization
    )
}
