/*
 * Builds attachment field view models for a record input. One version is filled with that input's
 * existing attachments, split into media and files; the other starts with no attachments. Both
 * take required state and the min and max counts from the input's minValues and maxValues.
 */
package app.formrecord

import app.fields.AttachmentInputValueViewModel
import app.compose.helpers.immutableListOf
import app.compose.helpers.toImmutableList
import java.util.UUID
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

class RecordFieldFactory {

    fun createAttachmentField(
        fieldName: String,
        canEdit: Boolean,
        recordInput: FormSectionRecordInput,
        recordValueId: UUID?,
        requiresAttention: Boolean,
        allValuesToProcess: List<RecordInputValue.Attachment>
    ): AttachmentInputValueViewModel {
        // Photos, photo spheres and videos all go to medias. Every other attachment kind ends up
        // in files.
        val imageKinds = listOf(
            Attachment.Kind.PHOTO,
            Attachment.Kind.PHOTO_SPHERE,
            Attachment.Kind.VIDEO
        )

        // Only attachments belonging to this input are kept. partition keeps their original order
        // within each list.
        val relevantValues = allValuesToProcess.filter { it.recordInputId == recordInput.id }
        val (images, files) = relevantValues.partition { it.attachment.kind in imageKinds }

        return AttachmentInputValueViewModel(
            title = fieldName,
            isMarkedAsRequired = recordInput.minValues > 0,
            isRequiresAttention = requiresAttention,
            canEdit = canEdit,
            minCount = recordInput.minValues,
            maxCount = recordInput.maxValues,
            medias = images.toImmutableList(),
            files = files.toImmutableList(),
            recordValueId = recordValueId,
            recordInput = recordInput
        )
    }

    /**
     * Same view model as createAttachmentField, but with empty medias and files, for an input that
     * has no attachments yet.
     */
    fun createEmptyField(
        fieldName: String,
        canEdit: Boolean,
        recordInput: FormSectionRecordInput,
        recordValueId: UUID?,
        requiresAttention: Boolean
    ): AttachmentInputValueViewModel {
        return AttachmentInputValueViewModel(
            title = fieldName,
            isMarkedAsRequired = recordInput.minValues > 0,
            isRequiresAttention = requiresAttention,
            canEdit = canEdit,
            minCount = recordInput.minValues,
            maxCount = recordInput.maxValues,
            medias = immutableListOf(),
            files = immutableListOf(),
            recordValueId = recordValueId,
            recordInput = recordInput
        )
    }
}
