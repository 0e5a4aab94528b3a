package app.belmetia.selection

import java.util.UUID

/** One project a scanned vendor QR code maps to, as the project selection dialog lists it. */
data class ProjectSelectionRow(
    val projectName: String,
    val projectId: UUID,
    val isEnabled: Boolean,
) : java.io.Serializable
