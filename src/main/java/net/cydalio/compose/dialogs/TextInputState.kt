package net.cydalio.compose.dialogs

/**
 * Private to this file, so nothing outside TextInputState.kt can use these states.
 */
private enum class TextInputState {
    Default,
    Error,
    Valid,
    ;

    val isError: Boolean get() = this == Error
    val isValid: Boolean get() = this == Valid
}
