/*
 * Turns locally stored RFI-attachment data into models. mapToModel copies an attachment row into
 * RfiAttachment column by column; mapToRfiPhotoLink rebuilds the linked Rfi from a photo-link
 * query row and wraps it with the attachment's device creation time. Both are member extensions,
 * so this object must be the receiver in scope to call them.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Rfi_attachments
import net.cydalio.db.local.SelectComponentsForPhotoLinkToRfiByAttachmentId
import net.cydalio.models.Rfi
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.RfiAttachment

object RfiAttachmentsDbModelMapper : DbModelMapper<RfiAttachment, Rfi_attachments> {
    /**
     * Every column, including fw_object_id, attached_to, attachment_id and the four URL variants,
     * passes through unchanged.
     */
    override fun Rfi_attachments.mapToModel(): RfiAttachment =
        RfiAttachment(
            id = id,
            rfiId = rfi_id,
            name = name,
            kind = kind,
            originalUrl = original_url,
            fileUrl = file_url,
            flattenedFileUrl = flattened_file_url,
            thumbUrl = thumb_url,
            fileSize = file_size,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            createdAt = created_at,
            updatedAt = updated_at,
            projectId = project_id,
            fwObjectId = fw_object_id,
            attachedTo = attached_to,
            attachmentId = attachment_id,
        )

    /**
     * Not an override of the mapper interface: a separate extension on the query row type, reached
     * the same way as mapToModel.
     */
    fun SelectComponentsForPhotoLinkToRfiByAttachmentId.mapToRfiPhotoLink(): PhotoLink.RfiLink {
        // This Rfi field list repeats the one in RfisDbModelMapper; a new Rfi parameter with a
        // default would take its default here unless also added, and a required one breaks
        // compilation until it is.
        val rfi = Rfi(
                id = id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                projectId = project_id,
                creatorUserId = creator_user_id,
                lastEditorUserId = last_editor_user_id,
                answer = answer,
                name = name,
                question = question,
                dueDate = due_date,
                rfiNumber = rfi_number,
                assigneeId = assignee_id,
                status = status,
                impact = impact,
                locationId = location_id,
                suggestion = suggestion,
                impactNotes = impact_notes,
                creatorPmGroupId = creator_pm_group_id,
                toPmGroupId = to_pm_group_id,
                lastAnsweredByUserId = last_answered_by_user_id,
                submittedByUserId = submitted_by_user_id,
                companyCode = company_code
        )
        // Only the attachment's device creation time is kept from the attachment side of the row.
        return PhotoLink.RfiLink(
                rfi = rfi,
                rfiAttachmentDeviceCreatedAt = rfi_attachment_device_created_at
        )}
}
