package app.form

import net.cydalio.models.FillablePdfResource
import net.cydalio.models.lib.RecordInputValue

/**
 * What loading a form's fillable PDF gave: its record input value, only a PDF (its attachment or its template's),
 * or nothing.
 */
sealed class FillablePdfFormResult {
    class FillablePdfFormResultSuccess(val invalidEntity: RecordInputValue.FillablePdfAttachment) : FillablePdfFormResult()

    class FillablePdfAttachmentResult(private val attachment: FillablePdfResource) : FillablePdfFormResult() {
        fun attachment(): FillablePdfResource = attachment
    }

    object FillablePdfUnavailable : FillablePdfFormResult()
}
