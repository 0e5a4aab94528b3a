/*
 * Holds the task screen's UI state: the QR link bottom sheet's state and the related item waiting
 * to be unlinked, if any.
 */
package app.attach

import app.fields.PinLink
import app.qrlink.QrLinkDetailsUiState

data class TaskUiState(
        val qrLinkDetailsBottomSheetUiState: QrLinkDetailsUiState = QrLinkDetailsUiState(),
        val relatedItemToUnlink: PinLink? = null
)
