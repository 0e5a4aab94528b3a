/*
 * Builds and applies, on demand, the changes that attach a data type value to a form record input.
 * The constructor only stores the ids, the three DAOs and the UiChangeAgent. All of the work
 * happens in invoke, so callers can hold the object as a plain () -> Unit and run it later.
 */
package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import java.util.UUID

/**
 * Creates a record value and a data type input value that references an existing data type value.
 */
class AddDataTypeValue(
    private val uiChangeAgent: UiChangeAgent,
    private val recordId: UUID,
    private val inputId: UUID,
    private val projectId: UUID,
    private val userId: Long,
    private val dataTypeId: UUID,
    private val attachmentId: UUID,
    private val checkedAt: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val recordValueDao: FormSectionRecordValueDao,
    private val dataTypeDao: FormDataTypeDao
) : () -> Unit {

    /**
     * Each call asks FormRecordInputs for a new change set, so the changes reflect what the DAOs
     * hold when it runs, not when the object was built.
     */
    override fun invoke() {
        // Arguments are passed by name, so their order need not match the factory's, and every
        // stored id and DAO is passed on unchanged.
        uiChangeAgent.applyUiChanges(
            FormRecordInputs.createChangesForDataTypeInput(
                recordId = recordId,
                dataTypeId = dataTypeId,
                inputId = inputId,
                projectId = projectId,
                userId = userId,
                checkedAt = checkedAt,
                inputDao = inputDao,
                recordValueDao = recordValueDao,
                dataTypeDao = dataTypeDao,
                attachmentId = attachmentId
            )
        )
    }
}
