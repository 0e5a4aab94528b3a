/*
 * Maps link markup rows to AttachmentsMultiHyperlinkMarkup, and that model onward to the generic
 * MarkupEntity. A row reaches MarkupEntity by calling mapToModel first and mapToMarkupEntity
 * second.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Attachments_multi_hyperlink_markups
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

object AttachmentsMultiHyperlinkMarkupDbModelMapper : DbModelMapper<AttachmentsMultiHyperlinkMarkup, Attachments_multi_hyperlink_markups> {
    /**
     * Unlike the attachment markup conversion, this one reads the model, not the row. Source is
     * fixed to ATTACHMENT_MULTI_HYPERLINK, and the owning link's id becomes sourceId, so every
     * entity made here carries the same source and points at its link.
     */
    fun AttachmentsMultiHyperlinkMarkup.mapToMarkupEntity(): MarkupEntity {
        return MarkupEntity(
            id = id,
            projectId = projectId,
            source = Source.ATTACHMENT_MULTI_HYPERLINK,
            sourceId = attachmentsMultiHyperlinkId,
            geoData = geoData,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            deletedAt = deletedAt,
            creatorUserId = creatorUserId,
            lastEditorUserId = lastEditorUserId,
        )
    }
    override fun Attachments_multi_hyperlink_markups.mapToModel(): AttachmentsMultiHyperlinkMarkup {
        return AttachmentsMultiHyperlinkMarkup(
            id = id,
            projectId = project_id,
            attachmentsMultiHyperlinkId = attachments_multi_hyperlink_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            geoData = geo_data,
            deletedAt = deleted_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            createdAt = created_at,
            updatedAt = updated_at,
        )
    }
}
