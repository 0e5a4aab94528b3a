/*
 * Maps three kinds of multi-hyperlink rows to models: the plain link table row, a joined row that
 * pairs an attachment with its link, and a joined row that places a photo link on a sheet and
 * floorplan. Each function renames snake_case columns to camelCase fields and copies values
 * without checks or conversion. None of them shares state with the others, so each can be used on
 * its own.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Attachments_multi_hyperlink
import net.cydalio.db.local.SelectActiveItemsWithDetailsForMultiHyperlinkId
import net.cydalio.db.local.SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

object AttachmentMultiHyperlinkDbModelMapper : DbModelMapper<AttachmentMultiHyperlink, Attachments_multi_hyperlink> {

    /**
     * The joined row carries both attachment and link columns; the amh_-prefixed ones fill the
     * link fields, so the link's own flattened and thumb URLs stay apart from the attachment's
     * flattened_file_url and thumb_url.
     */
    fun SelectActiveItemsWithDetailsForMultiHyperlinkId.mapToDetailedAMH(): DetailedAttachmentMultiHyperlink {
        return DetailedAttachmentMultiHyperlink(
            id = id,
            name = name,
            thumbUrl = thumb_url,
            originalFileUrl = original_file_url,
            fullFileUrl = full_file_url,
            flattenedFileUrl = flattened_file_url,
            kind = kind,
            origin = origin,
            latitude = latitude,
            longitude = longitude,
            folderId = folder_id,
            visibilityPermission = visibility_permission,
            attachmentMultiHyperlinkId = amh_id,
            multiHyperlinkId = amh_multi_hyperlink_id,
            amhFlattenedFileUrl = amh_flattened_url,
            amhThumbUrl = amh_thumb_url,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
        )
    }
    /**
     * projectId comes from the sheet's project column rather than from the link, and
     * amhDeviceCreatedAt takes the link's device creation time; every other field comes from the
     * sheet or floorplan columns.
     */
    fun SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId.mapToPlanPhotoLink(): PhotoLink.PlanLink {
        return PhotoLink.PlanLink(
            projectId = sheet_project_id,
            sheetId = sheet_id,
            sheetName = sheet_name,
            sheetDesc = sheet_desc,
            floorplanId = floorplan_id,
            floorplanName = floorplan_name,
            floorplanDesc = floorplan_description,
            multiHyperlinkId = multi_hyperlink_id,
            amhDeviceCreatedAt = attachments_multi_hyperlink_device_created_at,
        )
    }

    override fun Attachments_multi_hyperlink.mapToModel(): AttachmentMultiHyperlink {
        return AttachmentMultiHyperlink(
            id = id,
            projectId = project_id,
            attachmentId = attachment_id,
            multiHyperlinkId = multi_hyperlink_id,
            flattenedFileUrl = flattened_file_url,
            thumbUrl = thumb_url,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
        )
    }
}
