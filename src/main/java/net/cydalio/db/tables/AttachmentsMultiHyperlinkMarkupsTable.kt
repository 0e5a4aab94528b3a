/*
 * Stores and reads markups that tie an attachment to a multi-hyperlink, implementing the generic
 * Table contract keyed by UUID on top of a generated query object. Write methods walk the given
 * list inside one delegate transaction and copy each model's properties into the query's named
 * column parameters, and list deletion reduces to deleteById. Reads pass raw rows through the
 * DbModelMapper, and the active-markup lookup converts the resulting models once more into
 * MarkupEntity values. The delegate is the only state, so calls need no particular order.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.AttachmentsMultiHyperlinkMarkupsQueries
import net.cydalio.db.tables.dbModelMappers.AttachmentsMultiHyperlinkMarkupDbModelMapper
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MarkupEntity

class AttachmentsMultiHyperlinkMarkupsTable(private val delegate: AttachmentsMultiHyperlinkMarkupsQueries) : Table<AttachmentsMultiHyperlinkMarkup, UUID> {
    override val tableName: TableName
        get() = TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS

    override fun insert(models: List<AttachmentsMultiHyperlinkMarkup>) {
        // Running the loop in one transaction makes the batch all-or-nothing: if any row's insert
        // throws, rows already written in this call are rolled back.
        delegate.transaction {
            models.forEach { markup ->
                with(markup) {
                    // Inside with(markup) the bare names on the right are the model's properties,
                    // while the names on the left are the query's column parameters.
                    delegate.insert(
                        id = id,
                        project_id = projectId,
                        attachments_multi_hyperlink_id = attachmentsMultiHyperlinkId,
                        creator_user_id = creatorUserId,
                        last_editor_user_id = lastEditorUserId,
                        geo_data = geoData,
                        deleted_at = deletedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        created_at = createdAt,
                        updated_at = updatedAt
                    )
                }
            }
        }
    }

    override fun insertOrReplace(models: List<AttachmentsMultiHyperlinkMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                with(markup) {
                    // This uses the same field mapping as insert and only calls a different query,
                    // so a new column has to be added to all three write methods.
                    delegate.insertOrReplace(
                        id = id,
                        project_id = projectId,
                        attachments_multi_hyperlink_id = attachmentsMultiHyperlinkId,
                        creator_user_id = creatorUserId,
                        last_editor_user_id = lastEditorUserId,
                        geo_data = geoData,
                        deleted_at = deletedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        created_at = createdAt,
                        updated_at = updatedAt
                    )
                }
            }
        }
    }

    override fun update(models: List<AttachmentsMultiHyperlinkMarkup>) {
        delegate.transaction {
            models.forEach { markup ->
                with(markup) {
                    // The id goes last as the row selector, and because every argument is named,
                    // its position does not affect binding.
                    delegate.update(
                        project_id = projectId,
                        attachments_multi_hyperlink_id = attachmentsMultiHyperlinkId,
                        creator_user_id = creatorUserId,
                        last_editor_user_id = lastEditorUserId,
                        geo_data = geoData,
                        deleted_at = deletedAt,
                        device_created_at = deviceCreatedAt,
                        device_updated_at = deviceUpdatedAt,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        id = id
                    )
                }
            }
        }
    }

    override fun delete(models: List<AttachmentsMultiHyperlinkMarkup>) {
        // Only the ids are collected, so a list of three markups becomes one deleteByIds call with
        // three UUIDs.
        deleteById(models.map { it.id })
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): AttachmentsMultiHyperlinkMarkup? {
        // executeAsOneOrNull yields null when no row matches, and the safe call then skips
        // mapping, so the caller gets null.
        return delegate.selectById(id).executeAsOneOrNull()?.let { AttachmentsMultiHyperlinkMarkupDbModelMapper.mapToModel(it) }
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    fun selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(
        multiHyperlinkId: UUID,
        attachmentId: UUID
    ): List<MarkupEntity> {
        // Rows become models through mapToModels, then run puts the mapper in scope so its
        // mapToMarkupEntity extension applies to each model; two rows give two entities in the
        // same order.
        val markupEntities = AttachmentsMultiHyperlinkMarkupDbModelMapper
            .mapToModels(
                delegate
                    .selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(
                        attachmentId,
                        multiHyperlinkId
                    )
                    .executeAsList()
            )
            .map { AttachmentsMultiHyperlinkMarkupDbModelMapper.run { it.mapToMarkupEntity() } }

        return markupEntities
    }

    fun deleteAllMultiHyperlinkMarkupsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun checkIfMarkupsExistFor(
        multiHyperlinkId: UUID,
        attachmentId: UUID
    ): Boolean {
        // A count query returns exactly one row, so executeAsOne is used and compared against
        // zero: 0 gives false and 4 gives true.
        val count = delegate
            .countMarkupsByAttachmentIdAndMultiHyperlinkId(
                multiHyperlinkId,
                attachmentId
            )
            .executeAsOne()

        return count > 0L
    }
}
