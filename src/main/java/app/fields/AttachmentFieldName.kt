package app.fields

/** The text of a section header, a field name or a plain text row in a form's item list. */
data class AttachmentFieldName(val text: String)
