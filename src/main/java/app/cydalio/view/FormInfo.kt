/*
 * Pairs a form with its display status and editability, and builds a one-line metadata label from
 * the form's sequence number and the user handle.
 */
package app.cydalio.view

import net.cydalio.models.Form

data class FormInfo(
    val form: Form,
    val formStatus: String,
    val statusAllowsEditing: Boolean,
    private val userHandle: String
) {
    val metaData: String

    init {
        val builder = StringBuilder()
        if (form.sequenceNumber != null) {
            builder.appendToMetaData("#${form.sequenceNumber}")
        }
        if (userHandle.isNotBlank()) {
            builder.appendToMetaData("@$userHandle")
        }
        // Example: sequence number 12 and handle "u1" give "#12 | @u1"; with no sequence number it
        // is "@u1", and with neither it is empty.
        metaData = builder.toString()
    }

    companion object {
        // Appends non-blank values, separated by " | ".
        private fun StringBuilder.appendToMetaData(value: String?): StringBuilder {
            return if (!value.isNullOrBlank()) {
                val sep = if (isNotEmpty()) " | " else ""
                append(sep)
                append(value)
            }
            else this
        }
    }
}
