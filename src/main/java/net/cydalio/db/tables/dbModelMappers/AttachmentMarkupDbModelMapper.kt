/*
 * Turns attachment markup rows into two shapes: the AttachmentMarkup model, which keeps the
 * markupable type and id as stored, and the generic MarkupEntity, which recasts them as a Source
 * and a parent id. The list helper applies the single-row conversion to each element.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Attachment_markup
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

object AttachmentMarkupDbModelMapper : DbModelMapper<AttachmentMarkup, Attachment_markup> {

    /**
     * Keeps input order and size; an empty list gives an empty list.
     */
    fun List<Attachment_markup>.mapToMarkupEntities(): List<MarkupEntity> {
        return map {
            it.mapToMarkupEntity()
        }
    }

    fun Attachment_markup.mapToMarkupEntity(): MarkupEntity {
        return MarkupEntity(
            id = id,
            project_id = project_id,
            source =
            when (markupable_type) {
                AttachmentMarkup.MarkupableType.RFI_ATTACHMENT -> Source.RFI_ATTACHMENT
                AttachmentMarkup.MarkupableType.ATTACHMENT -> Source.ATTACHMENT
            },
            parent_id = markupable_id,
            geo_data = geo_data,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
        )
    }
    override fun Attachment_markup.mapToModel(): AttachmentMarkup {
        return AttachmentMarkup(
            id = id,
            project_id = project_id,
            created_at = created_at,
            updated_at = updated_at,
            deleted_at = deleted_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            geo_data = geo_data,
            markupable_id = markupable_id,
            markupable_type = markupable_type,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
        )
    }
}
