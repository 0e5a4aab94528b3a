package app.bim

/**
 * Wrapper for all the state required for showing an invalid dialog.
 */
data class InvalidDialogState(val showInvalidDialog: Boolean = false, val message: String = "")
