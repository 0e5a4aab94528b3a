/*
 * Turns generated attachment-to-multi-hyperlink rows and two join query rows into models. The
 * detailed mapping merges attachment columns with the link's amh_ columns into one object, and the
 * photo-link mapping collects sheet, floorplan and link fields into a PlanLink. All these mappers
 * only copy columns and do no lookups of their own.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.db.local.SelectActiveItemsWithDetailsForMultiHyperlinkId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

/**
 * The two join mappers pass their columns by position, so each list has to keep the constructor's
 * parameter order. Several neighbouring columns are URL strings, and swapping them would still
 * compile without error.
 */
object AttachmentMultiHyperlinkDbModelMapper :
    DbModelMapper<AttachmentMultiHyperlink, Attachments_multi_hyperlink> {

    // The amh_ columns come from the link row, the rest from the attachment.
    fun SelectActiveItemsWithDetailsForMultiHyperlinkId.mapToDetailedAMH(): DetailedAttachmentMultiHyperlink =
        DetailedAttachmentMultiHyperlink(id, name, thumb_url, original_file_url, full_file_url, flattened_file_url,
            kind, origin, latitude, longitude, folder_id, visibility_permission,
            amh_id, amh_multi_hyperlink_id, amh_flattened_url, amh_thumb_url,
            project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
            device_updated_at, deleted_at)

    // The link's date is when the device made the attachment's link to the plan.
    fun SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId.mapToPlanPhotoLink(): PhotoLink.PlanLink =
        PhotoLink.PlanLink(sheet_project_id, sheet_id, sheet_name, sheet_desc, floorplan_id, floorplan_name,
            floorplan_description, multi_hyperlink_id, attachments_multi_hyperlink_device_created_at)

    /**
     * A link row joins one attachment to one multi-hyperlink through attachment_id and
     * multi_hyperlink_id, and it carries its own flattened and thumbnail URLs apart from the
     * attachment's.
     */
    override fun Attachments_multi_hyperlink.mapToModel(): AttachmentMultiHyperlink {
        return AttachmentMultiHyperlink(
            id = id,
            projectId = project_id,
            attachmentId = attachment_id,
            multiHyperlinkId = multi_hyperlink_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            flattenedFileUrl = flattened_file_url,
            thumbUrl = thumb_url,
        )
    }
}
