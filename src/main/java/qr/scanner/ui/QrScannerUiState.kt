/*
 * Immutable scanner screen state that starts with no snackbar, no dialog and scanning on.
 */
package qr.scanner.ui

import app.compose.ui.SnackbarUiState
import net.cydalio.qr.ui.Dialog

data class QrScannerUiState(
	val snackbarUiState : SnackbarUiState = SnackbarUiState.NoMessage.NONE,
	val dialog : Dialog = Dialog.None,
	val isScanning : Boolean = true
)
