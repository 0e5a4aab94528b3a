/*
 * Turns a Fillable_pdf_form_attachments row into a FillablePdfFormAttachment model. Every column
 * is copied one-to-one: ownership ids, project, conflict flag, server and device timestamps,
 * deletion time and the file's name, size and URL.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Fillable_pdf_form_attachments
import net.cydalio.models.FillablePdfFormAttachment

internal object FillablePdfFormAttachmentsDbModelMapper : DbModelMapper<FillablePdfFormAttachment, Fillable_pdf_form_attachments> {
    override fun Fillable_pdf_form_attachments.mapToModel(): FillablePdfFormAttachment {
        // Server times and device times are kept as separate fields rather than merged, so both
        // reach the model.
        return FillablePdfFormAttachment(
            id = id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            projectId = project_id,
            resolvedConflict = resolved_conflict,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at,
            name = name,
            fileSize = file_size,
            fileUrl = file_url
        )
    }
}
