/*
 * Each action carries the checkbox input view model it targets, and a description action also
 * carries the new, possibly null, text.
 */
package app.fields

sealed class FormAction {

    abstract val viewModel: CheckboxInputViewModel

    data class CheckBoxAction(
        override val viewModel: CheckboxInputViewModel,
    ) : FormAction()

    data class DescriptionAction(
        override val viewModel: CheckboxInputViewModel,
        val newDescription: String?,
    ) : FormAction()
}
