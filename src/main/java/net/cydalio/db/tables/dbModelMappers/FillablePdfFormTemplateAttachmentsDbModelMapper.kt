/*
 * Maps a Fillable_pdf_form_template_attachments row to a FillablePdfFormTemplateAttachment model.
 * It uses the same field-by-field copy and the same column set as the fillable PDF form attachment
 * mapper, with only the source and target types changed.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Fillable_pdf_form_template_attachments
import net.cydalio.models.FillablePdfFormTemplateAttachment

internal object FillablePdfFormTemplateAttachmentsDbModelMapper : DbModelMapper<FillablePdfFormTemplateAttachment, Fillable_pdf_form_template_attachments> {
    override fun Fillable_pdf_form_template_attachments.mapToModel(): FillablePdfFormTemplateAttachment {
        // A column added to the template table must be added here separately; the attachment
        // mapper does not share code with this one.
        return FillablePdfFormTemplateAttachment(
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
