/*
 * Carries one file's URL, name, optional URI and MIME type, and a replacement flag.
 */
package app.filestack.model

data class FilestackFileInfo(
        val fileUrl: String,
        val fileName: String,
        val fileUriStr: String?,
        val fileMimeType: String?,
        val isReplacement: Boolean
)
