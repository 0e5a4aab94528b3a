/*
 * Models a checkbox field paired with a description, in four variants that differ in where the
 * checkbox and description values come from: a RecordInputValue.DataType or a
 * FormSectionRecordInput. Each variant fills the shared abstract properties either from
 * constructor arguments or from fixed values. Code that reads only the base type therefore sees
 * the checkbox state, description text, description data type and hint in the same way for all
 * variants.
 */
package app.fields

import java.util.UUID
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

/**
 * Sealed, so a when over the subclasses covers exactly the four variants declared here.
 */
sealed class CheckboxInputViewModel: BaseMessage() {

    abstract val checkboxState: CheckboxState
    abstract val description: String
    abstract val descDataType: FormDataType
    abstract val hint: String

    /**
     * Both the checkbox and the description come from data-type values, so the state and the
     * description text are passed in.
     */
    class CheckboxDataTypeViewModel(
        val checkBoxInputValue: RecordInputValue.DataType,
        val descInputValue: RecordInputValue.DataType,
        override val title: String,
        override val checkboxState: CheckboxState,
        override val description: String,
        override val hint: String,
        override val isMarkedAsRequired: Boolean,
        override val descDataType: FormDataType,
        override val isRequiresAttention: Boolean
    ) : CheckboxInputViewModel()

    /**
     * The description comes from a section input, so this variant holds no description text of its
     * own.
     */
    class CheckboxSectionViewModel(
        val checkBoxInputValue: RecordInputValue.DataType,
        val descInput: FormSectionRecordInput,
        override val title: String,
        override val checkboxState: CheckboxState,
        override val hint: String,
        override val isMarkedAsRequired: Boolean,
        override val descDataType: FormDataType,
        override val isRequiresAttention: Boolean
    ) : CheckboxInputViewModel() {
        override val description: String
            get() = ""
    }

    /**
     * Both the checkbox and the description come from section inputs, so the state and the
     * description text are fixed defaults.
     */
    class CheckboxRecordViewModel(
        val checkBoxDataType: FormDataType,
        val checkBoxInput: FormSectionRecordInput,
        val descInput: FormSectionRecordInput,
        val recordValueId: UUID?,
        override val title: String,
        override val hint: String,
        override val isMarkedAsRequired: Boolean,
        override val descDataType: FormDataType,
        override val isRequiresAttention: Boolean
    ) : CheckboxInputViewModel() {
        /**
         * Always EMPTY, whatever checkBoxInput holds.
         */
        override val checkboxState: CheckboxState
            get() = CheckboxState.EMPTY
        override val description: String
            get() = ""
    }

    /**
     * The checkbox comes from a section input, while the description text is supplied alongside a
     * data-type value.
     */
    class CheckboxFormInputViewModel(
        val checkBoxDataType: FormDataType,
        val checkBoxInput: FormSectionRecordInput,
        val descInputValue: RecordInputValue.DataType,
        override val title: String,
        override val description: String,
        override val hint: String,
        override val isMarkedAsRequired: Boolean,
        override val descDataType: FormDataType,
        override val isRequiresAttention: Boolean
    ) : CheckboxInputViewModel() {
        /**
         * Always EMPTY, whatever checkBoxInput holds.
         */
        override val checkboxState: CheckboxState
            get() = CheckboxState.EMPTY
    }
}
