package mentiontext

import android.widget.EditText

/**
 * Replaces the word being tagged (from the last '@' before the cursor up to the cursor) with the
 * tag of the chosen suggestion followed by a space. Without a tag before the cursor the tag is
 * inserted at the cursor.
 */
fun EditText.replaceLastTaggedWord(suggestion: String) {
    val editable = text ?: return
    val end = selectionEnd.takeIf { it >= 0 } ?: editable.length
    val tagStart = editable.lastIndexOf('@', end - 1)
    val start = if (tagStart >= 0 && editable.substring(tagStart, end).none { it.isWhitespace() }) tagStart else end
    val replacement = "@$suggestion "
    editable.replace(start, end, replacement)
    setSelection(start + replacement.length)
}
