/*
 * Turns generated Attachment_markup rows into either an AttachmentMarkup model or a MarkupEntity.
 * The entity form also turns the row's markupable type into a Source, so callers can handle
 * markups from attachments and RFI attachments the same way.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Attachment_markup
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

object AttachmentMarkupDbModelMapper : DbModelMapper<AttachmentMarkup, Attachment_markup> {
    override fun Attachment_markup.mapToModel(): AttachmentMarkup {
        return AttachmentMarkup(
            id = id,
            projectId = project_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deletedAt = deleted_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            geoData = geo_data,
            markupableId = markupable_id,
            markupableType = markupable_type,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id
        )
    }

    /**
     * Keeps the input order and gives an empty list for an empty input, with one entity per row.
     */
    fun List<Attachment_markup>.mapToMarkupEntities(): List<MarkupEntity> {
        return map { it.mapToMarkupEntity() }
    }

    fun Attachment_markup.mapToMarkupEntity(): MarkupEntity {
        // The when has no else branch, so it covers only these two enum values; adding a
        // MarkupableType makes this fail to compile until it gets a matching Source.
        val source = when (markupable_type) {
            AttachmentMarkup.MarkupableType.ATTACHMENT -> Source.ATTACHMENT
            AttachmentMarkup.MarkupableType.RFI_ATTACHMENT -> Source.RFI_ATTACHMENT
        }
        // The row's markupable_id becomes sourceId, so the entity points at the attachment or RFI
        // attachment named by source.
        return MarkupEntity(
            id = id,
            projectId = project_id,
            source = source,
            sourceId = markupable_id,
            geoData = geo_data,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id
        )
    }
}
