/*
 * Immutable screen state holding the optional QR data, the progress-dialog flag and the snackbar
 * message.
 */
package app.qrcode

import app.compose.ui.SnackbarUiState

data class QrCodeUiState(
    val qrCodeDisplayData: QrCodeDisplayData? = null,
    val showProgressDialog: Boolean = false,
    val snackbarUiState: SnackbarUiState = SnackbarUiState.NoMessage
)
