/*
 * Applies a local attachment markup create, replace or delete by writing the markup row and, in
 * the same transaction, a new RemoteAttachmentMarkup row that records the change as an API event.
 * applyChange picks the event from the sync variant and builds the remote row through
 * buildRemoteAttachmentMarkup. It writes both rows, then marks the markup table changed for the
 * markup's project and the remote table updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.AttachmentMarkupSync
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import org.joda.time.DateTime
import java.util.UUID

/**
 * USAGE: Writes attachment markup changes to local storage
 */
class AttachmentMarkupSyncWriter(
    private val database: Database,
    private val attachmentMarkupDao: Dao<AttachmentMarkup, UUID>,
    private val remoteAttachmentMarkupDao: Dao<RemoteAttachmentMarkup, UUID>,
    private val moshi: Moshi
) {

    /**
     * Each call makes a fresh random id, so applying the same change twice queues two remote rows.
     * Identity and project come from the markup; user and batch number come from the sync event.
     */
    private fun buildRemoteAttachmentMarkup(
            markup: AttachmentMarkup,
            newData: AttachmentMarkupSync,
            apiEvent: RemoteAttachmentMarkup.ApiEvent,
            jsonString: String?
    ) = RemoteAttachmentMarkup(
            id = UUID.randomUUID(),
            attachmentMarkupId = markup.id,
            markupableId = markup.markupableId,
            projectId = markup.projectId,
            apiEvent = apiEvent,
            apiUserId = newData.apiUserId,
            apiBatchNumber = newData.apiBatchNumber,
            jsonString = jsonString
    )

    /**
     * Each branch yields the project of the markup it wrote, and that project is used for the
     * change events at the end.
     */
    fun applyChange(newData: AttachmentMarkupSync, eventsAccumulator: TableEventsAccumulator) {
        val projectId = when (newData) {
            is AttachmentMarkupSync.AttachmentMarkupCreate -> {
                // The event's markup is nullable, so a null here throws before anything is built
                // or written.
                val markup = newData.markup!!
                // A create queues the whole markup as JSON, not a diff.
                val remoteAttachmentMarkup = buildRemoteAttachmentMarkup(
                        markup = markup,
                        newData = newData,
                        apiEvent = RemoteAttachmentMarkup.ApiEvent.POST,
                        jsonString = markup.toJson(moshi, AttachmentMarkup::class.java, true)
                )
                database.executeInTransaction {
                    attachmentMarkupDao.insert(markup)
                    remoteAttachmentMarkupDao.insert(remoteAttachmentMarkup)
                }
                markup.projectId
            }
            is AttachmentMarkupSync.AttachmentMarkupReplace -> {
                val oldMarkup = newData.oldMarkup!!
                val newMarkup = newData.newMarkup!!
                // Both sides must be the same markup. A mismatch throws IllegalArgumentException
                // before any row is built or written.
                require(oldMarkup.id == newMarkup.id)
                // An update queues only the difference from oldMarkup to newMarkup, produced by
                // diffToJson, rather than a full snapshot.
                val remoteAttachmentMarkup =
                        buildRemoteAttachmentMarkup(
                                markup = newMarkup,
                                newData = newData,
                                apiEvent = RemoteAttachmentMarkup.ApiEvent.UPDATE,
                                jsonString = newMarkup.diffToJson(
                                        oldMarkup,
                                        AttachmentMarkup::class.java,
                                        moshi,
                                        true
                                )
                        )
                database.executeInTransaction {
                    attachmentMarkupDao.update(newMarkup)
                    remoteAttachmentMarkupDao.insert(remoteAttachmentMarkup)
                }
                newMarkup.projectId
            }

            is AttachmentMarkupSync.AttachmentMarkupDelete -> {
                val markup = newData.markup!!
                val remoteAttachmentMarkup = buildRemoteAttachmentMarkup(
                        markup = markup,
                        newData = newData,
                        apiEvent = RemoteAttachmentMarkup.ApiEvent.DELETE,
                        jsonString = null
                )
                // Deletion is soft: the row stays, and the one timestamp taken inside the
                // transaction fills both updatedAt and deletedAt. The queued DELETE event carries
                // no JSON.
                database.executeInTransaction {
                    val updatedAt = DateTime.now()
                    attachmentMarkupDao.update(markup.copy(
                            updatedAt = updatedAt,
                            deletedAt = updatedAt
                    ))
                    remoteAttachmentMarkupDao.insert(remoteAttachmentMarkup)
                }
                markup.projectId
            }
        }
        // Reached for every variant once its transaction call returns.
        eventsAccumulator.markTableChangedForProject(attachmentMarkupDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteAttachmentMarkupDao.tableName)
    }
}
