/*
 * Maps stored RFI attachment markups in two directions. mapToModel builds an RfiAttachmentMarkup
 * from a table row. mapToMarkupEntity then turns that model into the shared MarkupEntity form,
 * tagged with its source type. A row therefore reaches the generic markup form by calling
 * mapToModel first and mapToMarkupEntity on the result.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Rfi_attachment_markups
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

internal object RfiAttachmentMarkupsDbModelMapper : DbModelMapper<RfiAttachmentMarkup, Rfi_attachment_markups> {

    /**
     * This is not part of the DbModelMapper contract, since it has no override. It works on the
     * model rather than the row. Source is fixed to RFI_ATTACHMENT and rfiAttachmentId becomes
     * sourceId, so the entity keeps which attachment it belongs to. The geometry, timestamps and
     * editor ids are copied unchanged.
     */
    fun RfiAttachmentMarkup.mapToMarkupEntity(): MarkupEntity {
        return MarkupEntity(
                id = id,
                projectId = projectId,
                source = Source.RFI_ATTACHMENT,
                sourceId = rfiAttachmentId,
                geoData = geoData,
                createdAt = createdAt,
                updatedAt = updatedAt,
                deviceCreatedAt = deviceCreatedAt,
                deviceUpdatedAt = deviceUpdatedAt,
                deletedAt = deletedAt,
                creatorUserId = creatorUserId,
                lastEditorUserId = lastEditorUserId
        )
    }

    /**
     * Copies each column to its property. The argument order differs from the entity builder
     * above, but every value is matched by name, so the order has no effect.
     */
    override fun Rfi_attachment_markups.mapToModel(): RfiAttachmentMarkup {
        return RfiAttachmentMarkup(
                id = id,
                projectId = project_id,
                rfiAttachmentId = rfi_attachment_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                geoData = geo_data,
                deletedAt = deleted_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                createdAt = created_at,
                updatedAt = updated_at
        )
    }
}
