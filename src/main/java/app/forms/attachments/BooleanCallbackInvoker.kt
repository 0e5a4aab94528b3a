/*
 * Pairs a callback with an attachment section; each call reads canAddMore at that moment and
 * passes it on.
 */
package app.forms.attachments

import app.form.FormSection2

internal class BooleanCallbackInvoker(
    private val callback: ((Boolean) -> Unit),
    private val attachment: FormSection2.Attachment,
) : () -> Unit {
    override fun invoke() {
        callback(attachment.canAddMore)
    }
}
