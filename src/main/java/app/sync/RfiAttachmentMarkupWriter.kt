/*
 * Applies a create, update or delete of an RFI attachment markup to the local table and queues a
 * matching remote record for the same change. apply first builds the markup, its remote record and
 * the project id for the operation, then writes both rows in one transaction, then reports the
 * touched tables to the events accumulator.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.RfiAttachmentMarkupOp
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import org.joda.time.DateTime

/**
 * Writes RFI attachment markup changes to the local DB, together with the matching remote records.
 */
class RfiAttachmentMarkupWriter(
    private val database: Database,
    private val rfiAttachmentMarkupDao: Dao<RfiAttachmentMarkup, UUID>,
    private val remoteRfiAttachmentMarkupDao: Dao<RemoteRfiAttachmentMarkup, UUID>,
    private val moshi: Moshi
) {
    /**
     * Each remote record gets a fresh random id, so repeated operations on one markup never
     * collide; rfiAttachmentMarkupId and rfiAttachmentId tie it to the markup and its attachment.
     */
    private fun buildRemoteMarkup(
        markup: RfiAttachmentMarkup,
        newData: RfiAttachmentMarkupOp,
        apiEvent: RemoteRfiAttachmentMarkup.ApiEvent,
        jsonString: String?
    ) = RemoteRfiAttachmentMarkup(
        id = UUID.randomUUID(),
        projectId = markup.projectId,
        apiUserId = newData.apiUserId,
        apiBatchNumber = newData.apiBatchNumber,
        jsonString = jsonString,
        apiEvent = apiEvent,
        rfiAttachmentMarkupId = markup.id,
        rfiAttachmentId = markup.rfiAttachmentId
    )

    fun apply(newData: RfiAttachmentMarkupOp, eventsAccumulator: TableEventsAccumulator) {
        // Each branch yields the markup to store, its remote record and the project id.
        val (newMarkup, remoteMarkup, projectId) = when (newData) {
            is RfiAttachmentMarkupOp.Create -> {
                val markup = newData.rfiAttachmentMarkup
                val remote = buildRemoteMarkup(
                    markup, newData,
                    RemoteRfiAttachmentMarkup.ApiEvent.POST,
                    markup.toJson(moshi, RfiAttachmentMarkup::class.java, true)
                )

                // Inside with, projectId resolves to markup.projectId.
                with (markup) { Triple(markup, remote, projectId) }
            }
            is RfiAttachmentMarkupOp.Update -> {
                val old = newData.oldRfiAttachmentMarkup
                val new = newData.newRfiAttachmentMarkup
                // An update must keep the same id; otherwise require throws
                // IllegalArgumentException before anything is written.
                require(old.id == new.id)
                // Updates carry only the JSON diff between old and new markup, while creates carry
                // the full JSON and deletes carry none.
                val remote = buildRemoteMarkup(
                    new,
                    newData,
                    RemoteRfiAttachmentMarkup.ApiEvent.UPDATE,
                    new.diffToJson(old, RfiAttachmentMarkup::class.java, moshi, true)
                )

                with (new) { Triple(new,remote,projectId) }
            }
            is RfiAttachmentMarkupOp.Delete -> {
                val markup = newData.rfiAttachmentMarkup
                val remote = buildRemoteMarkup(markup, newData, RemoteRfiAttachmentMarkup.ApiEvent.DELETE, null)

                with (markup) { Triple(markup, remote, projectId) }
            }
        }
        // The local row and its remote record are written in one transaction so they are committed
        // together.
        database.executeInTransaction {
            when (newData) {
                is RfiAttachmentMarkupOp.Create -> {
                    rfiAttachmentMarkupDao.insert(newMarkup)
                    remoteRfiAttachmentMarkupDao.insert(remoteMarkup)
                }
                is RfiAttachmentMarkupOp.Update -> {
                    rfiAttachmentMarkupDao.update(newMarkup)
                    remoteRfiAttachmentMarkupDao.insert(remoteMarkup)
                }
                is RfiAttachmentMarkupOp.Delete -> {
                    // Deletion is soft: the row is kept and updated with deletedAt and updatedAt
                    // set to the same timestamp.
                    val timestamp = DateTime.now()
                    rfiAttachmentMarkupDao.update(newMarkup.copy(deletedAt = timestamp, updatedAt = timestamp))
                    remoteRfiAttachmentMarkupDao.insert(remoteMarkup)
                }
            }
        }
        // Change events are recorded after the transaction; the markup table is flagged for its
        // project, the remote table as a whole.
        eventsAccumulator.markTableChangedForProject(rfiAttachmentMarkupDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteRfiAttachmentMarkupDao.tableName)
    }
}
