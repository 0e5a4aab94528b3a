/*
 * Wraps the attachment-markup queries as a Table keyed by UUID, turning query rows into
 * AttachmentMarkup models or MarkupEntity lists through AttachmentMarkupDbModelMapper. Batch
 * writes (insert, insertOrReplace, update) run row by row inside one transaction on the delegate,
 * so each batch is applied as a unit. Deletes go straight to the delegate by ids, by project or
 * for the whole table, and delete reduces models to their ids first. The class holds no state
 * beyond the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.AttachmentMarkupQueries
import net.cydalio.db.tables.dbModelMappers.AttachmentMarkupDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

class AttachmentMarkupTable(
    private val delegate: AttachmentMarkupQueries
) : Table<AttachmentMarkup, UUID> {
    /**
     * Returns null when no row matches; executeAsOneOrNull throws if the query yields more than
     * one row.
     */
    override fun findById(id: UUID): AttachmentMarkup? {
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            AttachmentMarkupDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Maps the whole row list in one mapper call rather than row by row; no matching rows gives
     * the mapper an empty list.
     */
    fun selectActiveAttachmentMarkupInfoFor(markupableId: UUID): List<MarkupEntity> {
        return delegate.selectActiveAttachmentMarkupByMarkupableId(markupableId).executeAsList()
            .let(AttachmentMarkupDbModelMapper::mapToMarkupEntities)
    }

    /**
     * True for any count above zero: a count of 0 gives false, a count of 3 gives true.
     */
    fun checkIfMarkupsExistFor(markupableId: UUID): Boolean =
        delegate.countMarkupsByMarkupableId(markupableId).executeAsOne() > 0

    /**
     * Stops at the first row that fails to insert.
     */
    override fun insert(models: List<AttachmentMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                try {
                    delegate.insert(
                        id = markup.id,
                        geo_data = markup.geoData,
                        last_editor_user_id = markup.lastEditorUserId,
                        creator_user_id = markup.creatorUserId,
                        markupable_id = markup.markupableId,
                        markupable_type = markup.markupableType,
                        project_id = markup.projectId,
                        created_at = markup.createdAt,
                        updated_at = markup.updatedAt,
                        device_created_at = markup.deviceCreatedAt,
                        device_updated_at = markup.deviceUpdatedAt,
                        deleted_at = markup.deletedAt
                    )
                } catch (e: Throwable) {
                    // Logging the failing markup before rethrowing keeps its details, and the
                    // rethrow leaves the transaction block by exception, which rolls back the rows
                    // already inserted in this batch.
                    Lumber.e(e, "AttachmentMarkupsTable#insert $markup")
                    throw e
                }
            }
        }
    }

    /**
     * Same field-to-column mapping as insert but with no per-row catch, so a failure propagates
     * straight out of the transaction.
     */
    override fun insertOrReplace(models: List<AttachmentMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                delegate.insertOrReplace(
                    id = markup.id,
                    geo_data = markup.geoData,
                    last_editor_user_id = markup.lastEditorUserId,
                    creator_user_id = markup.creatorUserId,
                    markupable_id = markup.markupableId,
                    markupable_type = markup.markupableType,
                    project_id = markup.projectId,
                    created_at = markup.createdAt,
                    updated_at = markup.updatedAt,
                    device_created_at = markup.deviceCreatedAt,
                    device_updated_at = markup.deviceUpdatedAt,
                    deleted_at = markup.deletedAt
                )
            }
        }
    }

    /**
     * Passes every field including id, so this mapping must stay in step with insert and
     * insertOrReplace.
     */
    override fun update(models: List<AttachmentMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                delegate.update(
                    id = markup.id,
                    geo_data = markup.geoData,
                    last_editor_user_id = markup.lastEditorUserId,
                    creator_user_id = markup.creatorUserId,
                    markupable_id = markup.markupableId,
                    markupable_type = markup.markupableType,
                    project_id = markup.projectId,
                    created_at = markup.createdAt,
                    updated_at = markup.updatedAt,
                    device_created_at = markup.deviceCreatedAt,
                    device_updated_at = markup.deviceUpdatedAt,
                    deleted_at = markup.deletedAt
                )
            }
        }
    }

    override fun delete(models: List<AttachmentMarkup>) {
        // Only ids matter here; an empty model list becomes an empty id list passed to deleteById.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // One delegate call handles the whole id list.
        delegate.deleteByIds(ids)
    }

    fun deleteAllAttachmentMarkupsIn(projectId: UUID) {
        // Deletes by project id in a single delegate call.
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Reports the ATTACHMENT_MARKUPS constant on every read.
     */
    override val tableName: TableName
        get() = TableName.ATTACHMENT_MARKUPS
}
