/*
 * Builds FormDataTypeValue objects from parsed JSON. Each private field pairs a model property
 * with its JSON key, and create reads every one of them from the given Value, along with the
 * shared project fields from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataTypeValue
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.UUID

/**
 * projectId, creatorUserId, lastEditorUserId and the timestamp fields used in create are not
 * declared here, so they come from BaseProjectResourceMapper.
 */
class FormDataTypeValueMapper: BaseProjectResourceMapper<FormDataTypeValue>() {

    private val id = field(FormDataTypeValue::id, "id")
    /**
     * Keys do not follow property names: longValue comes from bigint_value, smallTextValue from
     * string_value and bigTextValue from text_value.
     */
    private val longValue = field(FormDataTypeValue::longValue, "bigint_value")
    private val smallTextValue = field(FormDataTypeValue::smallTextValue, "string_value")
    private val bigTextValue = field(FormDataTypeValue::bigTextValue, "text_value")
    private val decimalValue = field(FormDataTypeValue::decimalValue, "decimal_value")
    private val dateValue = field(FormDataTypeValue::dateValue, "date_value")
    private val dateTimeValue = field(FormDataTypeValue::dateTimeValue, "datetime_value")
    /**
     * The key is data_type_id, without a form prefix.
     */
    private val formDataTypeId = field(FormDataTypeValue::formDataTypeId, "data_type_id")
    private val hiddenAt = field(FormDataTypeValue::hiddenAt, "hidden_at")
    private val checkboxValue = field(FormDataTypeValue::checkboxValue, "checkbox_value")

    override fun create(
            value: Value<FormDataTypeValue>
    ): FormDataTypeValue {
        // Each value.of reads one declared field. creatorUserId and lastEditorUserId pass through
        // toLong() before reaching the model.
        return FormDataTypeValue(
                id = value.of(id),
                longValue = value.of(longValue),
                smallTextValue = value.of(smallTextValue),
                bigTextValue = value.of(bigTextValue),
                checkboxValue = value.of(checkboxValue),
                decimalValue = value.of(decimalValue),
                dateValue = value.of(dateValue),
                dateTimeValue = value.of(dateTimeValue),
                formDataTypeId = value.of(formDataTypeId),
                projectId = value.of(projectId),
                hiddenAt = value.of(hiddenAt),
                creatorUserId = value.of(creatorUserId).toLong(),
                lastEditorUserId = value.of(lastEditorUserId).toLong(),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt)
        )
    }

}
