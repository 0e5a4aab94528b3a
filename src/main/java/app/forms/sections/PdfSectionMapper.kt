/*
 * Maps a fillable PDF section to its display model. It uses the section's first record, that
 * record's first input and first record value, and the attachment carried by the fill result.
 */
package app.forms.sections

import app.content.FillablePdfContent
import app.form.FillablePdfFormResult
import app.form.FormSection2
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import java.util.UUID

object PdfSectionMapper {

    fun buildPdfSection(
        section: FormSection,
        sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
        recordIdToRecordValues: Map<UUID, List<FormSectionRecordValue>>,
        recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>,
        statusAllowsEditing: Boolean,
        canEditForm: Boolean,
        fillablePdfFormResult: FillablePdfFormResult
    ): FormSection2.FillablePdf? {
        // Any missing link (no record, input, record value or record value id) means no section is
        // shown.
        val record = sectionIdToOrderedRecords[section.id]?.firstOrNull() ?: return null
        val input = recordIdToOrderedRecordInputs[record.id]?.firstOrNull() ?: return null
        val inputId = input.id
        val recordValue = recordIdToRecordValues[record.id]?.firstOrNull() ?: return null
        val recordValueId = recordValue.id ?: return null
        // The attachment comes from the success result's invalid entity or from the attachment
        // result, and an unavailable PDF returns no section.
        val attachment = when (fillablePdfFormResult) {
            is FillablePdfFormResult.FillablePdfFormResultSuccess -> {
                fillablePdfFormResult.invalidEntity.fillablePdfFormAttachment
            }
            is FillablePdfFormResult.FillablePdfAttachmentResult -> {
                fillablePdfFormResult.attachment()
            }
            FillablePdfFormResult.FillablePdfUnavailable -> {
                return null
            }
        }
        // The content ties the attachment to the input id and record value id that it belongs to.
        val content = FillablePdfContent(inputId, recordValueId, attachment)
        return FormSection2.FillablePdf(
            id = section.id,
            name = section.name,
            description = section.description,
            canEdit = canEditForm && statusAllowsEditing,
            content = content,
        )
    }

}
