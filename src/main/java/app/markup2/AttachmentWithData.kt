package app.markup2

/** The attachment with its upload change, as the form and upload code names it. */
typealias AttachmentWithData = AttachmentDataWithValue
