package app.qrlink

import java.util.UUID

import net.cydalio.models.BelmeTia

/**
 * Data class to hold the UI state of the QR link details bottom sheet.
 */
data class QrLinkDetailsUiState(
    val username: String = "",
    val date: String = "",
    val qrCode: String = "",
    val isShown: Boolean = false,
    val qrLinkKey: BelmeTia.Key = BelmeTia.Key(
        "",
        BelmeTia.EntityType.Task,
        UUID(0, 0)
    ),
)
