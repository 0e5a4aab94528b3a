/*
 * A deferred () -> Unit that builds the changes for an attachment input and hands them to the
 * UiChangeAgent in one call. It passes the stored ids and the four DAOs straight through to
 * FormRecordInputs.createChangesForAttachmentInput. It supplies only a data type id of its own.
 */
package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import java.util.UUID

/**
 * Creates the record value for an input and adds an attachment input value, unless the
 * attachment is already an active value of the input.
 */
internal class SeedAttachmentInputValues(
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val projectId: UUID,
    private val userId: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val recordValueDao: FormSectionRecordValueDao,
    private val valueDao: FormSectionRecordInputValueDao,
    private val dataTypeDao: FormDataTypeDao,
    private val attachmentId: UUID
) : () -> Unit {
    /**
     * Nothing runs until invoke, so all DAO reads happen at call time rather than at construction.
     */
    override fun invoke() {
        // dataTypeId is a new random UUID on every call. Callers cannot choose it, and invoking
        // twice passes two different ids.
        uiChangeAgent.applyUiChanges(
            FormRecordInputs.createChangesForAttachmentInput(
                recordId = recordId,
                dataTypeId = UUID.randomUUID(),
                inputId = inputId,
                projectId = projectId,
                userId = userId,
                inputDao = inputDao,
                recordValueDao = recordValueDao,
                valueDao = valueDao,
                dataTypeDao = dataTypeDao,
                attachmentId = attachmentId
            )
        )
    }
}
