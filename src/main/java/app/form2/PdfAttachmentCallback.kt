/*
 * Listener that receives one fillable PDF attachment input value, an error, or completion.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface PdfAttachmentCallback {

    fun onPdfAttachmentLoaded(inputValue: RecordInputValue.FillablePdfAttachment)

    fun onPdfAttachmentError(t: Throwable)

    fun onPdfAttachmentComplete()
}
