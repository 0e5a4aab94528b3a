package app.qr.selection

import app.belmetia.selection.ProjectSelectionRow
import java.util.UUID

/** What a scanned QR code resolved to, as the projects and tasks screens receive it. */
sealed class QrSelectionState : java.io.Serializable {
    /** The code's entity is in a project that is not synced on this device. */
    data class EntityNotSynced(val projectId: UUID, val projectName: String, val externalQR: String) : QrSelectionState()

    /** The code maps to several projects: the user picks one. */
    data class MultiProjectResult(val projects: List<ProjectSelectionRow>) : QrSelectionState()

    /** No entity has the code; canCreateQr tells whether one may be created for it. */
    data class EntityNotFound(val canCreateQr: Boolean) : QrSelectionState()
}
