/*
 * Adapts the SQLDelight RFI attachment table to the attachment DAO. Basic Dao operations are
 * delegated to the table. Each build method wraps a table query in a QueryData or QueryDatum,
 * along with the table names that the query depends on. Existence checks and project-wide deletes
 * are forwarded directly.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink
import net.cydalio.db.tables.sqlDelight.RfiAttachmentsTable
import net.cydalio.models.RfiAttachment

class SqlDelightRfiAttachmentDaoImpl(
    private val rfiAttachmentsTable: RfiAttachmentsTable,
) : Dao<RfiAttachment, UUID> by rfiAttachmentsTable, RfiAttachmentDao {

    /**
     * The nullable URL is passed through unchanged, so the table query decides how null is
     * matched.
     */
    override fun findIsActiveRfiAttachmentPresentForUrl(fileUrl: String?): Boolean =
        rfiAttachmentsTable.selectIsActiveRfiAttachmentPresent(fileUrl)

    /**
     * Deletes every attachment of the project in one table call.
     */
    override fun deleteAllRfiAttachmentsIn(projectId: UUID) = rfiAttachmentsTable.deleteAllRfiAttachmentsIn(projectId)

    // The photo link is built from the attachment and its rfi, so both tables are watched.
    override fun buildQueryDatumToFindPhotoLinkToRfiForAttachment(attachmentId: UUID): QueryData<PhotoLink.RfiLink> =
        QueryData(listOf(tableName, TableName.RFIS), false) {
            rfiAttachmentsTable.selectComponentsForPhotoLinkToRfiByAttachmentId(attachmentId)
        }

    override fun buildQueryDatumToFindMediaLinkToPlanForRfiAttachment(rfiAttachmentId: UUID): QueryDatum<MediaLink.ToRfi> =
        QueryDatum(listOf(tableName), false) {
            // Yields null when no active attachment has this id or its rfiId is null. Otherwise it
            // wraps the rfi id in a MediaLink.ToRfi. Only this table is listed, because the rfi id
            // is read from the attachment row.
            rfiAttachmentsTable.selectActiveRfiAttachment(rfiAttachmentId)?.rfiId?.let { MediaLink.ToRfi(it) }
        }

    /**
     * Lists only the attachment table, since the query reads attachment rows for the given rfi.
     */
    override fun buildQueryDataForActiveRfiAttachmentsIn(rfiId: UUID): QueryData<RfiAttachment> {
        return QueryData(
            listOf(tableName),
            false,
            query = {
                rfiAttachmentsTable.selectActiveRfiAttachmentsIn(rfiId)
            }
        )
    }

    /**
     * Narrows by both the rfi and the attachment id; the table query defines how the two combine.
     */
    override fun buildQueryDataForActiveMediaRfiAttachmentsIn(rfiId: UUID, attachmentId: UUID): QueryData<RfiAttachment> {
        return QueryData(
            listOf(tableName),
            false,
            query = {
                rfiAttachmentsTable.selectActiveMediaRfiAttachmentsIn(rfiId, attachmentId)
            }
        )
    }
}
