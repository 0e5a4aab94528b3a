/*
 * Wraps a record input and its data type, exposing the input's id and the type's kind and name
 * while the type itself stays private.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput

data class TitleBasedDataTypeInputViewModel(
    val recordInput: FormSectionRecordInput,
    private val dataType: FormDataType
) {

    val recordInputId: UUID
        get() = recordInput.id

    val dataTypeKind: FormDataType.Kind
        get() = dataType.kind

    fun hasMinValues(): Boolean {
        // A minimum of zero or below returns false.
        return recordInput.minValues > 0
    }

    val dataTypeName: String
        get() = dataType.name
}
