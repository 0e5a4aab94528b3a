/*
 * Function object returning true only when the list of picked files is non-empty.
 */
package app.upload.attachments

import app.cydalio.view.PickedFileInfo

internal object NonEmptyUploadPredicate : Function1<List<PickedFileInfo>, Boolean> {
    override fun invoke(files: List<PickedFileInfo>): Boolean {
        return files.isNotEmpty()
    }
}
