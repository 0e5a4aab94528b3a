package belmetia

import net.cydalio.models.BelmeTia

/** What the QR-sticker dialog of a task shows: who linked which sticker and when. */
data class BelmeTiaDialogState(
    val username: String = "",
    val date: String = "",
    val qrCodeId: String = "",
    val isVisible: Boolean = false,
    val key: BelmeTia.Key? = null
)
