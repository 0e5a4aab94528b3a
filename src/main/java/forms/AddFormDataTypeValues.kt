package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import app.cydalio.view.FieldValue
import java.util.UUID

/**
 * Creates a data type value for an input from a value given in a field.
 */
internal class AddFormDataTypeValues(
    private val recordId: UUID,
    private val inputId: UUID,
    private val projectId: UUID,
    private val userId: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val recordValueDao: FormSectionRecordValueDao,
    private val dataTypeDao: FormDataTypeDao,

    /**
     * Accepts a list of ops that update a data type value.
     */
    private val uiChangeAgent: UiChangeAgent,

    /**
     * The field value to store in the new data type value.
     */
    private val fieldValue: FieldValue<*>,

    private val attachmentId: UUID
) : () -> Unit {

    /**
     * Record value changes are built first because createChangesForFieldValue takes them as
     * dataWithValue, so they form part of the same applied batch.
     */
    override fun invoke() {
        // Only the combined list from createChangesForFieldValue is applied, so changes built here
        // reach the agent only through that list.
        val changesForDataWithValue = FormRecordValues.createChanges(
            recordId = recordId,
            recordInputIdToSkip = inputId,
            projectId = projectId,
            userId = userId,
            recordInputDao = inputDao,
            recordValueDao = recordValueDao,
            formDataTypeDao = dataTypeDao)
        // attachmentId becomes the id of the new data type value, so reusing an id across calls
        // gives two values with the same id.
        uiChangeAgent.applyUiChanges(
            FormRecordInputs.createChangesForFieldValue(
                dataTypeValue = fieldValue,
                dataWithValue = changesForDataWithValue,
                dataTypeId = attachmentId,
                inputId = inputId,
                projectId = projectId,
                userId = userId,
                dataTypeDao = dataTypeDao))
    }

}
