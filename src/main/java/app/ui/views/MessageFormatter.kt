package app.ui.views

/**
 * Formats a message with its user handle.
 * Pattern: "userHandle: content" or "content"
 */
object MessageFormatter {

    fun formatUserMessage(userHandle: String?, content: CharSequence?): String {
        // Null and blank inputs on both sides give an empty string; for example a null handle and
        // "  " content return "".
        if (content.isNullOrBlank() && userHandle.isNullOrBlank()) return ""
        val messageTextString = content?.toString().orEmpty()
        // A blank handle drops the prefix, so " " with "hi" gives "hi", while "ann" with "hi"
        // gives "ann: hi".
        if (userHandle.isNullOrBlank()) return messageTextString
        else return "$userHandle: $messageTextString"
    }
}
