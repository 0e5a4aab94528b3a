/*
 * A deferred () -> Unit that applies the changes for a data type input value through the
 * UiChangeAgent. It takes no DAOs of its own.
 */
package forms

import net.cydalio.app.db.curation.UiChangeAgent
import java.util.UUID

/**
 * Adds a data type input value to an existing record value.
 */
class AddDataTypeValueFromUuid(
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val projectId: UUID,
    private val userId: Long,
    private val attachmentId: UUID
) : () -> Unit {

    override fun invoke() {
        // The stored attachmentId goes to the factory as dataTypeValueId.
        uiChangeAgent.applyUiChanges(
            FormRecordInputs.createChangesForDataTypeInputFromValue(
                recordId = recordId,
                dataTypeValueId = attachmentId,
                inputId = inputId,
                projectId = projectId,
                userId = userId
            )
        )
    }
}
