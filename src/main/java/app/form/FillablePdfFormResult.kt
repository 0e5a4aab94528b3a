package app.form

import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.lib.RecordInputValue

/**
 * What loading a form's fillable PDF gave: its record input value, only its attachment, or nothing.
 */
sealed class FillablePdfFormResult {
    class FillablePdfFormResultSuccess(val invalidEntity: RecordInputValue.FillablePdfAttachment) : FillablePdfFormResult()

    class FillablePdfAttachmentResult(private val attachment: FillablePdfFormAttachment) : FillablePdfFormResult() {
        fun attachment(): FillablePdfFormAttachment = attachment
    }

    object FillablePdfUnavailable : FillablePdfFormResult()
}
