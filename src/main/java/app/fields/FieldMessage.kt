/*
 * Models what a form field can show: read-only values, error text, editable inputs with or without
 * a stored value, and a weather input. Each variant fills in title, value, unit and hint, using
 * fixed empty strings or null where it has nothing of its own. Each variant also sets the required
 * and attention flags, which BaseMessage mirrors under its second names. Input variants also carry
 * the form data type and the record input or value they edit.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

sealed class FieldMessage : BaseMessage() {

    abstract val value: String?

    abstract val unit: String?

    abstract val hint: String?

    sealed class ValueMessage : FieldMessage() {

        // Read-only values are never flagged, and BaseMessage's isMarkedAsRequired and
        // isRequiresAttention read these overrides, so both names give false.
        override val markAsRequired: Boolean = false

        override val requiresAttention: Boolean = false

        override val hint: String? = null

        data class TitledValueMessage(
            override val title: String,
            override val value: String,
            override val unit: String?
        ) : ValueMessage()

        data class TitledErrorMessage(
            override val title: String,
            override val value: String
        ) : ValueMessage() {

            override val unit: String = ""
        }
    }

    sealed class InputMessage : FieldMessage() {

        abstract val dataType: FormDataType

        data class InputWithoutValueMessage(
            override val title: String?,
            override val hint: String,
            override val markAsRequired: Boolean,
            override val requiresAttention: Boolean,
            override val dataType: FormDataType,
            val recordValueId: UUID?,
            val input: FormSectionRecordInput
        ) : InputMessage() {
            /**
             * With no stored value the field shows an empty string rather than null.
             */
            override val value: String = ""
            override val unit: String = ""
        }

        data class InputWithValueMessage(
            override val title: String?,
            override val value: String?,
            override val hint: String,
            override val markAsRequired: Boolean,
            override val requiresAttention: Boolean,
            override val dataType: FormDataType,
            override val unit: String?,
            val inputValue: RecordInputValue.DataType,
        ) : InputMessage()
    }

    data class ErrorMessage(
        override val value: String
    ) : FieldMessage() {

        override val markAsRequired: Boolean = false

        /**
         * Of the variants with fixed flags, only errors ask for attention, and they carry no
         * title, unit or hint.
         */
        override val requiresAttention: Boolean = true

        override val hint: String? = null

        override val title: String = ""

        override val unit: String = ""
    }

    data class WeatherInputMessage(
        override val title: String,
        override val value: String?,
        override val markAsRequired: Boolean,
        override val requiresAttention: Boolean,
        override val hint: String?,
    ) : FieldMessage() {
        override val unit: String = ""
    }
}
