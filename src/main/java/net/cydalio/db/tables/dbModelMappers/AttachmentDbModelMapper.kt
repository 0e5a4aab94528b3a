/*
 * Converts attachment query rows into models: a full attachment row becomes an Attachment, and a
 * floorplan-lookup row becomes an optional plan link. Neither function keeps state, so they can be
 * called in any order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Attachments
import net.cydalio.db.local.SelectComponentsForMediaLinkToFloorplanForAttachment
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink

object AttachmentDbModelMapper : DbModelMapper<Attachment, Attachments> {
    /**
     * Yields null when the row has no floorplan_id, so a link is built only for attachments placed
     * on a floorplan. The constructor arguments are positional (floorplan_id, then id, then
     * multi_hyperlink_id), so reordering them would mismatch values silently wherever their types
     * agree.
     */
    fun SelectComponentsForMediaLinkToFloorplanForAttachment.mapToMediaLinkToPlan(): MediaLink.ToPlan? {
        return if (floorplan_id != null) {
            MediaLink.ToPlan(
                floorplan_id,
                id,
                multi_hyperlink_id,
            )
        } else {
            null
        }
    }

    /**
     * Each column goes to the model field of the same name, unchanged.
     */
    override fun Attachments.mapToModel(): Attachment {
        return Attachment(
            id = id,
            name = name,
            thumb_url = thumb_url,
            original_file_url = original_file_url,
            full_file_url = full_file_url,
            kind = kind,
            origin = origin,
            latitude = latitude,
            longitude = longitude,
            project_id = project_id,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
            folder_id = folder_id,
            visibility_permission = visibility_permission,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
            flattened_file_url = flattened_file_url,
        )
    }
}
