package app.attach

import belmetia.BelmeTiaDialogState
import app.fields.PinLink

/** Compose state of the task screen: the QR-sticker dialog and the related item awaiting unlink confirmation. */
data class TaskMvpViewState(
    val belmeTiaDialog: BelmeTiaDialogState = BelmeTiaDialogState(),
    val relatedItemToUnlink: PinLink? = null
)
