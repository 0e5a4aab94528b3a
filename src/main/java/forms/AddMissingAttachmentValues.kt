package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import java.util.UUID

/**
 * Adds an attachment input value for the attachment, unless it is already an active value of the input.
 */
internal class AddMissingAttachmentValues(
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val projectId: UUID,
    private val userId: Long,
    private val valueDao: FormSectionRecordInputValueDao,
    private val attachmentId: UUID
) : () -> Unit {
    /**
     * The check for an active value of this attachment happens in
     * createChangesForMissingAttachmentValues through valueDao. An empty change list leaves the
     * input unchanged.
     */
    override fun invoke() {
        uiChangeAgent.applyUiChanges(FormRecordInputs.createChangesForMissingAttachmentValues(
                inputId = inputId,
                recordId = recordId,
                projectId = projectId,
                userId = userId,
                valueDao = valueDao,
                attachmentId = attachmentId
        ))
    }
}
