package net.cydalio.compose.dialogs

/**
 * Validation state of the prompt dialog's text field (M3PromptDialog).
 */
internal enum class TextInputState {
    Default,
    Error,
    Valid,
    ;

    val isError: Boolean get() = this == Error
    val isValid: Boolean get() = this == Valid
}
