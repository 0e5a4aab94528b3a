/*
 * Persists links between attachments and multi-hyperlinks through the generated
 * AttachmentMultiHyperlinkQueries and fulfils the UUID-keyed Table contract. Each lookup runs one
 * named query, then AttachmentMultiHyperlinkDbModelMapper turns the rows into
 * AttachmentMultiHyperlink, DetailedAttachmentMultiHyperlink or PhotoLink.PlanLink values. Some of
 * those mapper functions are extensions brought into scope with with. Batch writes loop over the
 * list inside a single delegate transaction and pass columns by name. Model deletes reduce to
 * deleteById.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.AttachmentMultiHyperlinkQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.AttachmentMultiHyperlinkDbModelMapper
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

class AttachmentMultiHyperlinkTable(
    private val delegate: AttachmentMultiHyperlinkQueries
) : Table<AttachmentMultiHyperlink, UUID> {

    override val tableName: TableName
        get() = TableName.ATTACHMENTS_MULTI_HYPERLINKS

    fun deleteAllAttachmentsMultiHyperlinksIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The whole result list goes through one mapToModels call, unlike the detail and photo-link
     * queries below, which map row by row.
     */
    fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<AttachmentMultiHyperlink> =
        AttachmentMultiHyperlinkDbModelMapper.mapToModels(delegate.selectActiveItemsByMultiHyperlinkId(multiHyperlinkId).executeAsList())

    /**
     * executeAsOneOrNull gives null when nothing matches and throws if more than one row comes
     * back. The attachment and multi-hyperlink pair is therefore expected to pick at most one
     * active item.
     */
    fun findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId: UUID, multiHyperlinkId: UUID): AttachmentMultiHyperlink? =
        delegate.selectActiveItemByAttachmentIdInMultiHyperlinkId(attachmentId, multiHyperlinkId).executeAsOneOrNull()
            ?.let { AttachmentMultiHyperlinkDbModelMapper.mapToModel(it) }

    /**
     * Each row is converted on its own by the mapper's mapToDetailedAMH extension, reachable only
     * inside the with block.
     */
    fun findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId: UUID): List<DetailedAttachmentMultiHyperlink> =
        delegate.selectActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId).executeAsList()
            .map { with(AttachmentMultiHyperlinkDbModelMapper) { it.mapToDetailedAMH() } }

    /**
     * Produces one PlanLink for each row this query returns for the attachment, converted by the
     * mapToPlanPhotoLink extension.
     */
    fun selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachmentId: UUID): List<PhotoLink.PlanLink> =
        delegate.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachmentId).executeAsList()
            .map { with(AttachmentMultiHyperlinkDbModelMapper) { it.mapToPlanPhotoLink() } }

    override fun findById(id: UUID): AttachmentMultiHyperlink? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { AttachmentMultiHyperlinkDbModelMapper.mapToModel(it) }
    }

    /**
     * Named arguments bind each value to its column. The order written here therefore need not
     * follow the generated signature, unlike the positional calls in AttachmentMarkupTable.
     */
    override fun update(models: List<AttachmentMultiHyperlink>) {
        delegate.transaction {
            for (hyperlink in models) {
                delegate.update(
                        project_id = hyperlink.projectId,
                        attachment_id = hyperlink.attachmentId,
                        multi_hyperlink_id = hyperlink.multiHyperlinkId,
                        flattened_file_url = hyperlink.flattenedFileUrl,
                        thumb_url = hyperlink.thumbUrl,
                        created_at = hyperlink.createdAt,
                        updated_at = hyperlink.updatedAt,
                        device_created_at = hyperlink.deviceCreatedAt,
                        device_updated_at = hyperlink.deviceUpdatedAt,
                        deleted_at = hyperlink.deletedAt,
                        id = hyperlink.id)
            }
        }
    }

    /**
     * This writes the same column set as insert. Because the loop sits in one transaction, an
     * exception on any row leaves none of the list written.
     */
    override fun insertOrReplace(models: List<AttachmentMultiHyperlink>) {
        delegate.transaction {
            for (hyperlink in models) {
                delegate.insertOrReplace(
                        id = hyperlink.id,
                        project_id = hyperlink.projectId,
                        attachment_id = hyperlink.attachmentId,
                        multi_hyperlink_id = hyperlink.multiHyperlinkId,
                        flattened_file_url = hyperlink.flattenedFileUrl,
                        thumb_url = hyperlink.thumbUrl,
                        created_at = hyperlink.createdAt,
                        updated_at = hyperlink.updatedAt,
                        device_created_at = hyperlink.deviceCreatedAt,
                        device_updated_at = hyperlink.deviceUpdatedAt,
                        deleted_at = hyperlink.deletedAt)
            }
        }
    }

    /**
     * Unlike AttachmentMarkupTable.insert, nothing is logged here. An exception from any row
     * propagates out of the transaction and rolls back the batch.
     */
    override fun insert(models: List<AttachmentMultiHyperlink>) {
        delegate.transaction {
            for (hyperlink in models) {
                delegate.insert(
                        id = hyperlink.id,
                        project_id = hyperlink.projectId,
                        attachment_id = hyperlink.attachmentId,
                        multi_hyperlink_id = hyperlink.multiHyperlinkId,
                        flattened_file_url = hyperlink.flattenedFileUrl,
                        thumb_url = hyperlink.thumbUrl,
                        created_at = hyperlink.createdAt,
                        updated_at = hyperlink.updatedAt,
                        device_created_at = hyperlink.deviceCreatedAt,
                        device_updated_at = hyperlink.deviceUpdatedAt,
                        deleted_at = hyperlink.deletedAt)
            }
        }
    }

    /**
     * Only the ids are read from the models before deleteById is called, so other fields play no
     * part.
     */
    override fun delete(models: List<AttachmentMultiHyperlink>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * This calls the unscoped deleteAll query, whereas deleteAllAttachmentsMultiHyperlinksIn
     * passes a project id.
     */
    override fun deleteAll() {
        delegate.deleteAll()
    }
}
