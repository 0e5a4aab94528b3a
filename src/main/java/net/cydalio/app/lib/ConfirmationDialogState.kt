package net.cydalio.app.lib

/**
 * State of a confirmation dialog.
 */
data class ConfirmationDialogState(
    val showConfirmationDialog: Boolean = false,
    val title: String? = null,
    val message: String? = null,
    val positiveButtonText: String? = null,
    val onPositiveClick: () -> Unit = {},
    val negativeButtonText: String? = null,
    val onNegativeClick: () -> Unit = {}
)
