package app.cydalio.view

/**
 * Holds what is known about a file picked for upload; uri and mime type may be absent.
 */
data class PickedFileInfo(
    val fileUrl: String,
    val fileName: String,
    val fileUriStr: String?, // string representation of the uri of the picked file
    val fileMimeType: String?, // mime type of the selected file
    val isReplacement: Boolean = false, // indicates when this file is a replacement for an existing one
)
