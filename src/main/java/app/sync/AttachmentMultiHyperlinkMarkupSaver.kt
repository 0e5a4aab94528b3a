/*
 * Applies a local change to an attachment multi-hyperlink markup and records a matching outbound
 * event row for it. applyChange first builds the event from the sync variant: DELETE with no JSON
 * body, POST with the full markup JSON, or UPDATE with a diff against the old markup. It then
 * writes the markup row and inserts the event in one transaction. Only after that does it mark
 * both tables as changed on the accumulator. The event row points at the markup and its hyperlink
 * by id and carries the user and batch number of the incoming change.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.MultiHyperlinkMarkupSync
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import org.joda.time.DateTime

class AttachmentMultiHyperlinkMarkupSaver constructor(
    private val database: Database,
    private val attachmentMultiHyperlinkMarkupDao: Dao<AttachmentsMultiHyperlinkMarkup, UUID>,
    private val remoteAttachmentMultiHyperlinkMarkupDao: Dao<RemoteAttachmentMultiHyperlinkMarkup, UUID>,
    private val moshi: Moshi,
) {
    /**
     * Each call draws a fresh random id, so applying the same change twice yields two distinct
     * event rows rather than a clash.
     */
    private fun buildRemoteMarkup(
        markup: AttachmentsMultiHyperlinkMarkup,
        newData: MultiHyperlinkMarkupSync,
        apiEvent: RemoteAttachmentMultiHyperlinkMarkup.ApiEvent,
        jsonString: String?,
    ) = RemoteAttachmentMultiHyperlinkMarkup(
        id = UUID.randomUUID(),
        projectId = markup.projectId,
        apiUserId = newData.apiUserId,
        apiBatchNumber = newData.apiBatchNumber,
        jsonString = jsonString,
        apiEvent = apiEvent,
        attachmentMultiHyperlinkMarkupId = markup.id,
        attachmentMultiHyperlinkId = markup.attachmentsMultiHyperlinkId
    )

    fun applyChange(newData: MultiHyperlinkMarkupSync, eventsAccumulator: TableEventsAccumulator) {
        // The pair is destructured so the transaction and the accumulator calls below act on the
        // same markup picked per variant; for Replace that is the new markup, never the old one.
        val (markup, remoteMarkup) = when (newData) {
            is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupDelete -> {
                val markup = newData.amhMarkup
                // A delete sends no body: jsonString is null, so the event row holds only ids, the
                // event type, the user and the batch number.
                val remoteMarkup = buildRemoteMarkup(
                    markup,
                    newData,
                    RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.DELETE,
                    jsonString = null
                )
                Pair(markup, remoteMarkup)
            }

            is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupCreate -> {
                val markup = newData.amhMarkup
                val remoteMarkup = buildRemoteMarkup(
                    markup,
                    newData,
                    RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.POST,
                    jsonString = markup.toJson(moshi, AttachmentsMultiHyperlinkMarkup::class.java, true)
                )
                Pair(markup, remoteMarkup)
            }

            is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupReplace -> {
                val oldMarkup = newData.oldAMHMarkup
                val markup = newData.newAMHMarkup

                // Fails with IllegalArgumentException before any event is built or row written if
                // the ids differ, so a replace cannot update one row while describing another.
                require(oldMarkup.id == markup.id)
                // The body is a diff of the new markup against the old, so fields equal in both
                // are not meant to be sent again.
                val remoteMarkup = buildRemoteMarkup(
                    markup,
                    newData,
                    RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.UPDATE,
                    jsonString = markup.diffToJson(oldMarkup, AttachmentsMultiHyperlinkMarkup::class.java, moshi, true)
                )
                Pair(markup, remoteMarkup)
            }
        }

        // The row write and the event insert share one transaction, so a failure in either leaves
        // neither behind; the accumulator is only reached once this block returns.
        database.executeInTransaction {
            when (newData) {
                is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupCreate -> {
                    attachmentMultiHyperlinkMarkupDao.insert(markup)
                }

                is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupReplace -> {
                    attachmentMultiHyperlinkMarkupDao.update(markup)
                }

                is MultiHyperlinkMarkupSync.MultiHyperlinkMarkupDelete -> {
                    // Deletion is soft: the row stays and is updated with updatedAt and deletedAt
                    // set to the same instant, taken inside the transaction. The event was already
                    // built from the markup as received, not from this copy.
                    val now = DateTime.now()
                    val deletedMarkup = markup.copy(updatedAt = now, deletedAt = now)
                    attachmentMultiHyperlinkMarkupDao.update(deletedMarkup)
                }
            }

            remoteAttachmentMultiHyperlinkMarkupDao.insert(remoteMarkup)
        }
        // markup.projectId is also correct for a delete, because copy changed only the two
        // timestamps.
        eventsAccumulator.markTableChangedForProject(
            attachmentMultiHyperlinkMarkupDao.tableName,
            markup.projectId
        )
        eventsAccumulator.markTableUpdated(remoteAttachmentMultiHyperlinkMarkupDao.tableName)
    }
}
