/*
 * Maps an attachment section of a form into its display model, using only the first input of the
 * section's first record.
 */
package app.forms.sections

import app.compose.helpers.toImmutableList
import app.form.FatFormData
import app.form.FormSection2
import app.formsection.InvalidEntityFilters
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.Attachment
import net.cydalio.models.FormSection
import java.util.UUID

object FormSectionMapper2 {
    // Builds the attachment section from the first input of the section's first record
    fun buildInputSection(
        formData: FatFormData,
        section: FormSection,
        recordIdToInvalidEntities: Map<UUID, List<InvalidFormEntity>>,
        canEditForm: Boolean
    ): FormSection2.Attachment? {
        // A section with no records, or whose first record has no inputs, produces no section at
        // all.
        val firstRecord = formData.sectionIdToOrderedRecords[section.id]?.firstOrNull()
            ?: return null
        val firstInput = formData.recordIdToOrderedRecordInputs[firstRecord.id]?.firstOrNull()
            ?: return null
        // The first record value linked to the record is used; if there is none, recordValueId
        // stays null.
        val recordValue = formData.recordValues.firstOrNull { it.formSectionRecordId == firstRecord.id }
        val attachmentValues = formData.nonSignAttachmentValues.filter { it.recordInputId == firstInput.id }
        // Photos, photo spheres and videos go to medias; every other attachment kind goes to
        // files.
        val (media, attachments) = attachmentValues.partition {
            it.attachment.kind.let {
                listOf(
                    Attachment.Kind.PHOTO,
                    Attachment.Kind.PHOTO_SPHERE,
                    Attachment.Kind.VIDEO,
                ).contains(it)
            }
        }
        // The minimum and maximum counts come from that first input. requiresAttention is decided
        // by InvalidEntityFilters from that input and the record's invalid entities, if any.
        return FormSection2.Attachment(
            id = section.id,
            name = section.name,
            description = section.description,
            canEdit = canEditForm && (formData.form.statusAllowsEditing ?: false),
            minCount = firstInput.minValues,
            maxCount = firstInput.maxValues,
            medias = media.toImmutableList(),
            files = attachments.toImmutableList(),
            recordValueId = recordValue?.id,
            recordInput = firstInput,
            requiresAttention = InvalidEntityFilters.hasInvalidEntityFor(
                recordInput = firstInput,
                invalidEntities = recordIdToInvalidEntities[firstRecord.id]
            )
        )
    }
}
