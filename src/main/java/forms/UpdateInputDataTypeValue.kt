package forms

import events.ProjectResourceOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.FormSectionRecordInputValue
import app.cydalio.view.FieldValue
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.UUID

/**
 * Updates the data type value of a single-value input that already has one, or else creates a
 * data type value and an input value that references it.
 */
internal class UpdateInputDataTypeValue(
    /**
     * Accepts a list of ops that update a data type value.
     */
    private val uiChangeAgent: UiChangeAgent,
    private val inputDao: FormSectionRecordInputDao,
    private val recordId: UUID,
    private val valueDao: FormSectionRecordInputValueDao,
    private val inputId: UUID,
    private val fieldValue: FieldValue<*>,
    private val userId: Long,
    private val dataTypeDao: FormDataTypeDao,
    private val projectId: UUID,
    private val attachmentId: UUID
) : () -> Unit {

    /**
     * Ops are collected in order and applied once at the end, so the data type value op always
     * precedes the input value that references it.
     */
    override fun invoke() {
        val changes = LinkedList<ProjectResourceOp<*>>()
        // The result is looked up by recordId and read for maxValues, so recordId must be a key
        // the input DAO can resolve.
        val formSectionRecordInputValue = inputDao.findById(recordId)
        val existingDataTypeValue = valueDao.findActiveDataTypeValuesInRecordValueForInput(
            inputId,
            recordId
        )

        // A maxValues other than 1, or no active value, falls through to creating a new value. An
        // input with maxValues 3 and one existing value therefore gains a second value.
        val singleValue = formSectionRecordInputValue?.maxValues == 1 &&
            existingDataTypeValue != null

        // If the input allows a single value and already has one, update that value.
        if (singleValue) {
            // Update the existing data type value
            val change = FormDataTypeValueEditor.updateValue(
                newValue = fieldValue,
                formDataTypeValue = existingDataTypeValue!!.formDataTypeValue,
                userId = userId,
                dataTypeDao = dataTypeDao
            )
            // tryCreate may return null. Then no op is added, and an empty list is applied.
            change?.let { changes.add(it) }
        } else {
            // This check is always true in this branch.
            if (!singleValue) {
                // Create a data type value and an input value that references it
                val now = DateTime.now()
                // projectId is passed as dataTypeId and attachmentId as the new value id.
                val formDataTypeValue =
                    FormDataTypeValueEditor.createValue(
                        dataTypeValue = fieldValue,
                        dataTypeId = projectId,
                        projectId = attachmentId,
                        userId = userId,
                        dataTypeDao = dataTypeDao)
                changes.add(formDataTypeValue.newDataFromUi)
                // The input value points at the new data type value's id, with the same timestamp
                // for created and updated.
                val newInputValue = FormRecordInputs.newInputValue(
                    valueId = formDataTypeValue.newFormDataTypeValue.id,
                    valueType = FormSectionRecordInputValue.ValueType.DATA_TYPE,
                    formSectionRecordValueId = inputId,
                    formSectionRecordInputId = recordId,
                    projectId = attachmentId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now)
                // updatedAtMs uses the same instant as createdAt and updatedAt on the new row.
                changes.add(
                    ProjectResourceOp.CreateWithFile(
                        resource = newInputValue,
                        resourceClass = FormSectionRecordInputValue::class,
                        apiUserId = userId,
                        apiBatchNumber = now.millis
                    )
                )
            }
        }

        uiChangeAgent.applyUiChanges(changes)
    }
}
