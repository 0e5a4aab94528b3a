/*
 * Applies one multi-hyperlink operation to the local database and queues a matching outbound
 * record for it. applyChange branches on the MultiHyperlinkOp subtype. Each branch writes the
 * hyperlink row and a RemoteMultiHyperlink row in one transaction, then yields the project id.
 * Create also reports the new hyperlink to analytics after its transaction. After any branch, the
 * accumulator marks the hyperlink table as changed for that project and the remote table as
 * updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.MultiHyperlinkOp
import events.SyncChange
import java.util.UUID
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import org.joda.time.DateTime

class MultiHyperlinkSyncWriter(
    private val database: Database,
    private val multiHyperlinkDao: Dao<MultiHyperlink, UUID>,
    private val remoteMultiHyperlinkDao: Dao<RemoteMultiHyperlink, UUID>,
    private val moshi: Moshi,
    private val analytics: AnalyticsTracker2
) {
    /**
     * A new random id is drawn per call. Sheet and project ids come from the hyperlink passed in,
     * which is the new version for Update. JSON is null for Delete and Restore.
     */
    private fun buildRemoteMultiHyperlink(multiHyperlink: MultiHyperlink, newData: SyncChange, event: RemoteMultiHyperlink.ApiEvent, diffJsonString: String?) = RemoteMultiHyperlink(
        id = UUID.randomUUID(),
        multiHyperlinkId = multiHyperlink.id,
        sheetId = multiHyperlink.sheetId,
        projectId = multiHyperlink.projectId,
        apiEvent = event,
        apiUserId = newData.apiUserId,
        apiBatchNumber = newData.apiBatchNumber,
        jsonString = diffJsonString
    )

    fun applyChange(newData: MultiHyperlinkOp, eventsAccumulator: TableEventsAccumulator) {
        val projectUid: UUID = when (newData) {
            is MultiHyperlinkOp.Delete -> {
                val oldMultiHyperlink = newData.multiHyperlink
                val remoteMultiHyperlink = buildRemoteMultiHyperlink(oldMultiHyperlink, newData, RemoteMultiHyperlink.ApiEvent.DELETE, null)

                // Both writes share one transaction, so the hyperlink change and its outbound
                // record commit or fail together.
                database.executeInTransaction {
                    oldMultiHyperlink.apply {
                        val t = DateTime.now()
                        // This is a soft delete: the row is kept, and updatedAt and deletedAt
                        // share one timestamp t.
                        multiHyperlinkDao.update(this.copy(updatedAt = t, deletedAt = t))
                    }
                    remoteMultiHyperlinkDao.insert(remoteMultiHyperlink)
                }

                oldMultiHyperlink.projectId
            }
            is MultiHyperlinkOp.Create -> {
                val newMultiHyperlink = newData.multiHyperlink
                val remoteMultiHyperlink = buildRemoteMultiHyperlink(
                    multiHyperlink = newMultiHyperlink,
                    newData = newData,
                    event = RemoteMultiHyperlink.ApiEvent.POST,
                    diffJsonString = newMultiHyperlink.toJson(moshi, MultiHyperlink::class.java, true)
                )

                database.executeInTransaction {
                    multiHyperlinkDao.insert(newMultiHyperlink)
                    remoteMultiHyperlinkDao.insert(remoteMultiHyperlink)
                }

                // Analytics runs only after the transaction returns without throwing. also passes
                // the hyperlink through, so projectId is still the branch result.
                newMultiHyperlink.also { analytics.trackHyperlinkAdded(it.id, it.projectId) }.projectId
            }
            is MultiHyperlinkOp.Update -> {
                val oldMultiHyperlink = newData.oldMultiHyperlink
                val newMultiHyperlink = newData.newMultiHyperlink
                // A mismatch in ids throws IllegalArgumentException before any row or analytics
                // call is made.
                require(oldMultiHyperlink.id == newMultiHyperlink.id)

                val remoteMultiHyperlink = buildRemoteMultiHyperlink(
                    multiHyperlink = newMultiHyperlink,
                    newData = newData,
                    event = RemoteMultiHyperlink.ApiEvent.UPDATE,
                    diffJsonString = newMultiHyperlink.diffToJson(oldMultiHyperlink, MultiHyperlink::class.java, moshi, true)
                )

                database.executeInTransaction {
                    multiHyperlinkDao.update(newMultiHyperlink)
                    remoteMultiHyperlinkDao.insert(remoteMultiHyperlink)
                }

                newMultiHyperlink.projectId
            }
            is MultiHyperlinkOp.Restore -> {
                val oldMultiHyperlink = newData.multiHyperlink
                val remoteMultiHyperlink = buildRemoteMultiHyperlink(oldMultiHyperlink, newData, RemoteMultiHyperlink.ApiEvent.RESTORE, null)

                database.executeInTransaction {
                    // The timestamp is taken inside the transaction block, just before the write.
                    val t = DateTime.now()
                    // insertOrReplace stores the row even if it was removed, and a null deletedAt
                    // undoes the soft delete.
                    multiHyperlinkDao.insertOrReplace(oldMultiHyperlink.copy(updatedAt = t, deletedAt = null))
                    remoteMultiHyperlinkDao.insert(remoteMultiHyperlink)
                }
                oldMultiHyperlink.projectId
            }
        }

        // These calls are skipped if a branch throws, so the accumulator never records a change
        // that failed to commit.
        eventsAccumulator.markTableChangedForProject(multiHyperlinkDao.tableName, projectUid)
        eventsAccumulator.markTableUpdated(remoteMultiHyperlinkDao.tableName)
    }
}
