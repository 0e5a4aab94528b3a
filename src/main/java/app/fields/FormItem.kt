/*
 * Models form rows as a sealed hierarchy: a value item carries a typed input value with its own
 * checkbox state, and a record item points at a section record input.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

/**
 * Being sealed, a when over FormItem needs only these two subclasses; title and the two flags come
 * from BaseMessage.
 */
sealed class FormItem : BaseMessage() {
    class ValueFormItem(
            override val title: String?,
            override val checkboxState: CheckboxState,
            override val markAsRequired: Boolean,
            override val requiresAttention: Boolean,
            override val dataType: FormDataType,
            val inputValue: RecordInputValue.DataType
    ) : FormItem()
    class RecordFormItem(
            override val title: String?,
            override val markAsRequired: Boolean,
            override val requiresAttention: Boolean,
            override val dataType: FormDataType,
            val recordValueId: UUID?,
            val input: FormSectionRecordInput
    ) : FormItem() {
        /**
         * Record items have no checkbox of their own, so they always report EMPTY.
         */
        override val checkboxState: CheckboxState
            get() = CheckboxState.EMPTY
    }

    abstract val dataType: FormDataType
    abstract val checkboxState: CheckboxState
}
