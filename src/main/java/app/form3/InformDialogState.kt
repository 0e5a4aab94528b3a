/*
 * Holds whether an informational dialog is shown and its optional message.
 */
package app.form3

data class InformDialogState(
    val showInformDialog: Boolean = false,
    val message: String? = null,
)
