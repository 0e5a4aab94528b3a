package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.db.local.SelectActiveItemsWithDetailsForMultiHyperlinkId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

object AttachmentMultiHyperlinkDbModelMapper : DbModelMapper<AttachmentMultiHyperlink, Attachments_multi_hyperlink> {

    /**
     * Builds the joined view of an attachment plus its multi-hyperlink row; the amh_ fields come
     * from the link and the rest from the attachment, so both thumb_url and amh_thumb_url exist
     * and must not be swapped.
     */
    fun SelectActiveItemsWithDetailsForMultiHyperlinkId.mapToDetailedAMH(): DetailedAttachmentMultiHyperlink {
        return DetailedAttachmentMultiHyperlink(
            id = id,
            name = name,
            thumb_url = thumb_url,
            original_file_url = original_file_url,
            full_file_url = full_file_url,
            flattened_file_url = flattened_file_url,
            kind = kind,
            origin = origin,
            latitude = latitude,
            longitude = longitude,
            folder_id = folder_id,
            visibility_permission = visibility_permission,
            amh_id = amh_id,
            amh_multi_hyperlink_id = amh_multi_hyperlink_id,
            amh_flattened_url = amh_flattened_url,
            amh_thumb_url = amh_thumb_url,
            project_id = project_id,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
        )
    }
    /**
     * Builds a plan link for a photo from the sheet and floorplan joined to its multi-hyperlink
     * row.
     */
    fun SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId.mapToPlanPhotoLink(): PhotoLink.PlanLink {
        // floorplan_description feeds floorplan_desc, and created_at takes the link row's
        // device_created_at rather than a server timestamp, so the date shown is when the device
        // made the link.
        return PhotoLink.PlanLink(
            sheet_project_id = sheet_project_id,
            sheet_id = sheet_id,
            sheet_name = sheet_name,
            sheet_desc = sheet_desc,
            floorplan_id = floorplan_id,
            floorplan_name = floorplan_name,
            floorplan_desc = floorplan_description,
            multi_hyperlink_id = multi_hyperlink_id,
            created_at = attachments_multi_hyperlink_device_created_at,
        )
    }

    /**
     * Plain copy of the link row; attachment_id and multi_hyperlink_id are the two ends it joins.
     */
    override fun Attachments_multi_hyperlink.mapToModel(): AttachmentMultiHyperlink {
        return AttachmentMultiHyperlink(
            id = id,
            project_id = project_id,
            attachment_id = attachment_id,
            multi_hyperlink_id = multi_hyperlink_id,
            flattened_file_url = flattened_file_url,
            thumb_url = thumb_url,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at,
        )
    }
}
