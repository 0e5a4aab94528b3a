/*
 * Applies one markup operation to the local database and queues a matching outbound record for it.
 * applyChange branches on the MarkupOp subtype. Each branch writes the markup row and a
 * RemoteMarkup row in a single transaction, then yields the affected project id. buildRemoteMarkup
 * fills the outbound row from the markup and the change's user and batch fields. Once a branch
 * finishes, the events accumulator is told that the markup table changed for that project and that
 * the remote table was updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.MarkupOp
import events.SyncChange
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Markup
import net.cydalio.models.remoteModels.RemoteMarkup
import org.joda.time.DateTime

class MarkupSyncWriter(
    private val database: Database,
    private val markupDao: Dao<Markup, UUID>,
    private val remoteMarkupDao: Dao<RemoteMarkup, UUID>,
    private val moshi: Moshi
) {
    /**
     * Each call draws a fresh random id, so every operation gets its own outbound row. Sheet and
     * project ids come from the markup passed in, which for Update is the new version.
     */
    private fun buildRemoteMarkup(markup: Markup, newData: SyncChange, event: RemoteMarkup.ApiEvent, diffJsonString: String?) = RemoteMarkup(
        id = UUID.randomUUID(),
        markupId = markup.id,
        sheetId = markup.sheetId,
        projectId = markup.projectId,
        apiEvent = event,
        apiUserId = newData.apiUserId,
        apiBatchNumber = newData.apiBatchNumber,
        jsonString = diffJsonString
    )

    fun applyChange(newData: MarkupOp, eventsAccumulator: TableEventsAccumulator) {
        val projectUid: UUID = when (newData) {
            is MarkupOp.Delete -> {
                val oldMarkup = newData.markup
                val remoteMarkup = buildRemoteMarkup(oldMarkup, newData, RemoteMarkup.ApiEvent.DELETE, null)

                // Both writes share one transaction, so the markup change and its outbound record
                // commit or fail together.
                database.executeInTransaction {
                    oldMarkup.apply {
                        val t = DateTime.now()
                        // This is a soft delete: the row stays, and updatedAt and deletedAt get
                        // the same instant t.
                        markupDao.update(this.copy(updatedAt = t, deletedAt = t))
                    }
                    remoteMarkupDao.insert(remoteMarkup)
                }

                oldMarkup.projectId
            }
            is MarkupOp.Create -> {
                val newMarkup = newData.markup
                val symbol = newMarkup.isMarkupSymbol()
                val remoteMarkup = buildRemoteMarkup(
                    markup = newMarkup,
                    newData = newData,
                    event = RemoteMarkup.ApiEvent.POST,
                    // Symbol markups are serialized without their data
                    diffJsonString = newMarkup.toJson(moshi, Markup::class.java, includeData = !symbol)
                )

                database.executeInTransaction {
                    markupDao.insert(newMarkup)
                    remoteMarkupDao.insert(remoteMarkup)
                }
                newMarkup.projectId
            }
            is MarkupOp.Update -> {
                val oldMarkup = newData.oldMarkup
                val newMarkup = newData.newMarkup
                // Throws IllegalArgumentException before anything is written if the two versions
                // have different ids.
                require(oldMarkup.id == newMarkup.id)

                // Symbol status is read from the old version here, while Create reads it from the
                // new markup.
                val symbol = oldMarkup.isMarkupSymbol()
                val remoteMarkup = buildRemoteMarkup(
                    markup = newMarkup,
                    newData = newData,
                    event = RemoteMarkup.ApiEvent.UPDATE,
                    // Symbol markups are serialized without their data
                    diffJsonString = newMarkup.diffToJson(oldMarkup, Markup::class.java, moshi, includeData = !symbol)
                )

                database.executeInTransaction {
                    markupDao.update(newMarkup)
                    remoteMarkupDao.insert(remoteMarkup)
                }

                newMarkup.projectId
            }
            is MarkupOp.Restore -> {
                val oldMarkup = newData.markup
                val remoteMarkup = buildRemoteMarkup(oldMarkup, newData, RemoteMarkup.ApiEvent.RESTORE, null)
                val now = DateTime.now()

                database.executeInTransaction {
                    // insertOrReplace writes the row whether or not it still exists, and a null
                    // deletedAt clears the soft delete.
                    markupDao.insertOrReplace(oldMarkup.copy(updatedAt = now, deletedAt = null))
                    remoteMarkupDao.insert(remoteMarkup)
                }
                oldMarkup.projectId
            }
        }

        // This is reached only if the branch completed. If require or the transaction throws, no
        // table events are marked.
        eventsAccumulator.markTableChangedForProject(markupDao.tableName, projectUid)
        eventsAccumulator.markTableUpdated(remoteMarkupDao.tableName)
    }
}
